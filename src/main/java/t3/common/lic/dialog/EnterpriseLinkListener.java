package t3.common.lic.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sends clicks on the dialog's embedded links to its upgrade opener, which adds tracking
 * parameters.
 */
class EnterpriseLinkListener extends SelectionAdapter {

    final EnterpriseRequiredDialog dialog;

    EnterpriseLinkListener(EnterpriseRequiredDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The widget is a Link and the selected link target is in e.text
        dialog.openUpgradeLink(e.text);
    }
}
