/*
 * Closes the crash dialog without sending anything, so reportSent stays false.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DontSendSelectionListener extends SelectionAdapter {
	final CrashReportDialog owner;

	DontSendSelectionListener(CrashReportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.close();
	}
}
