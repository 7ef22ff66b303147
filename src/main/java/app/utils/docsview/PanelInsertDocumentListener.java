/*
 * Forwards a selection event to the DocumentsPanel's collapseAll, the same call
 * InsertDocumentListener makes on a DocumentsViewBase.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelInsertDocumentListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelInsertDocumentListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.collapseAll();
    }
}
