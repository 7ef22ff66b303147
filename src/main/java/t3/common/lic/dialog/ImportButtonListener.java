/*
 * Handles clicks on the license dialog's import button. It checks with a new LicenseManager2
 * whether a registered license is already present. If one is, import is blocked with an error
 * shown on the given composite's shell. If none is, the dialog's importLicense flow runs.
 */
package t3.common.lic.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import t3.common.license.LicenseManager2;
import t3.utils.gui.dialog.Dialogs;

class ImportButtonListener extends SelectionAdapter {

    final Composite composite;
    final LicenseManagementDialog dialog;

    ImportButtonListener(LicenseManagementDialog dialog, Composite composite) {
        this.dialog = dialog;
        this.composite = composite;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        LicenseManager2 licenseManager = new LicenseManager2();
        // A new manager is created on every click, so the check reflects the current store.
        if (licenseManager.hasRegisteredLicense()) {
            Dialogs.showError(composite.getShell(),
                    "Cannot Import a New License",
                    "Cannot import a new license! This setting is managed by your organization administrator. Please contact your administator if your license has expired."
            );
        } else {
            dialog.importLicense();
        }
    }
}
