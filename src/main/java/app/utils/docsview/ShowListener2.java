package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener2 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener2(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Undoes the current edit in the panel.
        panel.undoEdit();
    }
}
