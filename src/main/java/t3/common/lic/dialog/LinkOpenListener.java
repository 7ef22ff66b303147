/*
 * Opens a clicked anchor's href, which arrives in the event's text, with the system's default
 * program.
 */
package t3.common.lic.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class LinkOpenListener extends SelectionAdapter {

    final LicenseManagementDialog dialog;

    LinkOpenListener(LicenseManagementDialog dialog) {
        this.dialog = dialog;

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(e.text);
    }
}
