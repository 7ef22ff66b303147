/*
 * Forwards a selection event to the DocumentsPanel's copySelectedDocuments, where the other two
 * panel copy listeners call copyDocuments; the panel is its only state.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelCopyDocumentsToClipboardListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelCopyDocumentsToClipboardListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.copySelectedDocuments();
    }
}
