package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectValueListener extends SelectionAdapter {

    final DocumentsPanel panel;

    SelectValueListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Switches the edit traversal mode to VALUE.
        panel.setEditListener(TraversalListener.VALUE);
    }
}
