/*
 * Goes back one page: closes the layouts popup, then calls the panel's gotoPreviousPage, in the
 * same order the first- and next-page listeners use.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousPageListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    PreviousPageListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.closeLayoutsPopup();
        panel.gotoPreviousPage();
    }
}
