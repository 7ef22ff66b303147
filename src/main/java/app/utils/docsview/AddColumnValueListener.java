package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddColumnValueListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    AddColumnValueListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Undoes the current edit in the panel.
        panel.undoEdit();
    }
}
