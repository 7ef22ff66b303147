package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectFieldNameListener extends SelectionAdapter {

    final DocumentsPanel panel;

    SelectFieldNameListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Switches the edit traversal mode to FIELD_NAME.
        panel.setEditListener(TraversalListener.FIELD_NAME);
    }
}
