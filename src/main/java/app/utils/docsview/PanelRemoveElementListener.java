package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handler bound to one DocumentsPanel; elements and fields share the single deleteNode call.
 */
class PanelRemoveElementListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelRemoveElementListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Deletes the selected node, the same action PanelRemoveFieldListener performs.
        panel.deleteNode();
    }
}
