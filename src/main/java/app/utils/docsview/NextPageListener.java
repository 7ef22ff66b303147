/*
 * Moves ahead one page: closes the layouts popup, then calls the panel's gotoNextPage, in the same
 * order the previous-page listener uses.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextPageListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    NextPageListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.closeLayoutsPopup();
        panel.gotoNextPage();
    }
}
