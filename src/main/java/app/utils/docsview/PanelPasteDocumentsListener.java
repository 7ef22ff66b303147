/*
 * Forwards a selection event to the DocumentsPanel's pasteCopiedDocuments; PasteDocumentsListener,
 * its DocumentsViewBase counterpart, calls pasteDocuments instead.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelPasteDocumentsListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelPasteDocumentsListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Pastes documents from the clipboard.
        panel.pasteCopiedDocuments();
    }
}
