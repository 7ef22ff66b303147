/*
 * Forwards a selection event to the DocumentsPanel's deleteCurrentDocument, the same call
 * DeleteDocumentListener makes on a DocumentsViewBase.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelDeleteDocumentListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelDeleteDocumentListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.deleteCurrentDocument();
    }
}
