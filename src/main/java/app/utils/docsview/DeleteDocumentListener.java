/*
 * Forwards a selection event to the view's deleteCurrentDocument and keeps no state besides the
 * DocumentsViewBase supplied to its constructor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteDocumentListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    DeleteDocumentListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Asks, then deletes the selected document.
        panel.deleteCurrentDocument();
    }
}
