/*
 * Opens the privacy policy URL with the platform's default program whenever any anchor in the
 * import page's privacy link is clicked.
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

import app.utils.ExternalLink;

class PrivacyPolicyListener extends SelectionAdapter {
    final LicenseImportPage page;

    PrivacyPolicyListener(LicenseImportPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(ExternalLink.PRIVACY_POLICY.getUrl());
    }
}
