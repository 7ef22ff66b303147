/*
 * Forwards a selection event to the DocumentsPanel kept from construction by calling
 * copyDocuments; the copySelectedDocuments call is made by PanelCopyDocumentsToClipboardListener
 * instead.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelCopySelectedDocumentsListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelCopySelectedDocumentsListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copies the selected documents, the same action PanelCopyDocumentListener performs.
        panel.copyDocuments();
    }
}
