/*
 * Forwards a selection event to the DocumentsViewBase's pasteDocuments and keeps only the view
 * passed to its constructor.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteDocumentsListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    PasteDocumentsListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.pasteDocuments();
    }
}
