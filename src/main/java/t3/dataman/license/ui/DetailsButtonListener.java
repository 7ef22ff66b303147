/*
 * Selection listener for the status panel's details button: each press opens a new license details
 * dialog on the panel's shell.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DetailsButtonListener extends SelectionAdapter {
    final LicenseStatusPanel panel;

    DetailsButtonListener(LicenseStatusPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.showDetailsDialog(panel.getShell());
    }
}
