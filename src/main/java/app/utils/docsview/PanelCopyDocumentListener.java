/*
 * Forwards a selection event to the DocumentsPanel's copyDocuments, the same call
 * PanelCopySelectedDocumentsListener makes; the panel is its only state.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelCopyDocumentListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelCopyDocumentListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Copies the selected documents to the clipboard.
        panel.copyDocuments();
    }
}
