/*
 * Opens the license renewal URL in the default program when the link in UpdateAvailableDialog is
 * clicked.
 */
package t3.utils.gui.update;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class RenewLicenseListener extends SelectionAdapter {

    final UpdateAvailableDialog owner;

    RenewLicenseListener(UpdateAvailableDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The target comes from getUrl, not from the event's href, so the anchor markup in the
        // dialog does not decide where the link goes.
        Program.launch(ExternalLink.PRODUCTS_RENEW.getUrl());
    }
}
