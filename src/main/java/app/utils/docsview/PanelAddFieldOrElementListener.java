package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handler bound to one DocumentsPanel; each selection triggers the panel's add action once.
 */
class PanelAddFieldOrElementListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelAddFieldOrElementListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Adds an element in table view, otherwise a field.
        panel.addFieldOrElement();
    }
}
