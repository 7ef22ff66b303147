/*
 * Forwards a selection event to the DocumentsPanel's deleteNode, the call
 * PanelRemoveElementListener also makes; the panel is its only state.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelRemoveFieldListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelRemoveFieldListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.deleteNode();
    }
}
