/*
 * Forwards a selection event to the DocumentsPanel's dropSelectedIndexes, whereas
 * PanelRemoveFieldListener calls deleteNode; the panel is its only state.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelRemoveFieldsListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelRemoveFieldsListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Removes the selected fields.
        panel.dropSelectedIndexes();
    }
}
