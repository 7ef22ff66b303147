/*
 * Opens the privacy policy URL in the system's default handler when the import dialog's link is
 * clicked.
 */
package t3.common.lic.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class PrivacyLinkListener extends SelectionAdapter {
    final ImportLicenseDialog dialog;

    PrivacyLinkListener(ImportLicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // The URL comes from ExternalLink, not from the clicked href.
        Program.launch(ExternalLink.PRIVACY_POLICY.getUrl());
    }
}
