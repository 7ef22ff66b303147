/*
 * Turns a user click on the EULA page's agree radio into an accepted agreement through
 * EulaPage.setAgreed(true).
 */
package t3.dataman.license.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AgreeSelectionListener extends SelectionAdapter {

    final EulaPage page;

    AgreeSelectionListener(EulaPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT also sends this event to the radio that gets deselected, so the check only acts when
        // agree is the newly selected one.
        if (page.agreeButton.getSelection()) {
            page.setAgreed(true);
        }
    }

}
