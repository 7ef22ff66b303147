/*
 * Turns a user click on the EULA page's disagree radio into a declined agreement through
 * EulaPage.setAgreed(false).
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DisagreeSelectionListener extends SelectionAdapter {

    final EulaPage page;

    DisagreeSelectionListener(EulaPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The deselected radio in a group gets this event too, so the check ignores the case where
        // disagree is losing its selection.
        if (page.disagreeButton.getSelection()) {
            page.setAgreed(false);
        }
    }

}
