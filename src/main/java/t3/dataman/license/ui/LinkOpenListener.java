/*
 * Opens the target of a clicked anchor in the status panel's message link with the platform's
 * default program.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class LinkOpenListener extends SelectionAdapter {
    final LicenseStatusPanel panel;

    LinkOpenListener(LicenseStatusPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // For a Link, e.text holds the clicked anchor's href.
        Program.launch(e.text);
    }
}
