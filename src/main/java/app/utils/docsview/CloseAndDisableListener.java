/*
 * On selection, closes the panel's layouts popup first and then calls countDocuments with false,
 * both on the view passed to the constructor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseAndDisableListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    CloseAndDisableListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.closeLayoutsPopup();
        panel.countDocuments(false);
    }
}
