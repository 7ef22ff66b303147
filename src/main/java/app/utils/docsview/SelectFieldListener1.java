package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectFieldListener1 extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectFieldListener1(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Switches the edit traversal mode to FIELD, just as SelectFieldListener2 does.
        panel.setEditListener(CopyMode.FIELD);
    }
}
