package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectFieldListener2 extends SelectionAdapter {

    final DocumentsPanel panel;

    SelectFieldListener2(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Switches the edit traversal mode to FIELD, just as SelectFieldListener1 does.
        panel.setEditListener(CopyMode.FIELD);
    }
}
