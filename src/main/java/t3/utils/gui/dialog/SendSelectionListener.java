/*
 * Sends the crash report at most once, guarded by reportSent, and always closes the dialog.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SendSelectionListener extends SelectionAdapter {
	final CrashReportDialog owner;

	SendSelectionListener(CrashReportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (!owner.reportSent) {
			owner.sendReport();
			owner.reportSent = true;
		}

		owner.close();
	}
}
