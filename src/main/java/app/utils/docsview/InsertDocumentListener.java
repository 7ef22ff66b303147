/*
 * Forwards a selection event to the view's collapseAll method and keeps no state besides the
 * DocumentsViewBase passed to its constructor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class InsertDocumentListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    InsertDocumentListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Opens the dialog to insert a new document.
        panel.collapseAll();
    }
}
