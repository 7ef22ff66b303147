/*
 * Goes to the first page: closes the layouts popup, then calls the panel's navigateTo with 0 and
 * the panel's current pageSize.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstPageListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    FirstPageListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.closeLayoutsPopup();
        panel.navigateTo(0, panel.pageSize);
    }
}
