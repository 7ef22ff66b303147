/*
 * Opens a fixed privacy-policy address with the system's default handler on any link selection.
 * The link target carried by the event is not read.
 */
package t3.utils.gui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class PrivacyLinkListener extends SelectionAdapter {
	final CrashReportDialog owner;

	PrivacyLinkListener(CrashReportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Program.launch("http://vendor.example/privacy-policy");
	}
}
