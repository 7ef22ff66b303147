package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectValueAsTextListener extends SelectionAdapter {

    final DocumentsPanel panel;

    SelectValueAsTextListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Switches the edit traversal mode to VALUE_AS_TEXT.
        panel.setEditListener(TraversalListener.VALUE_AS_TEXT);
    }
}
