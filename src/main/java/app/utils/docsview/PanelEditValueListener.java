package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Handler bound to one DocumentsPanel; each selection calls editNodeValue once, ignoring the
 * event.
 */
class PanelEditValueListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelEditValueListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Opens the dialog to edit the value of the selected node.
        panel.editNodeValue();
    }
}
