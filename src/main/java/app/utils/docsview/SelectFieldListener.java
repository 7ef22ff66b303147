package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectFieldListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    SelectFieldListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Switches the edit traversal mode to FIELD, just as PanelSelectFieldListener does.
        panel.setEditListener(CopyMode.FIELD);
    }
}
