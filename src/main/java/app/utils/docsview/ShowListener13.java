package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener13 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener13(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Undoes the last change in the panel.
        panel.undo();
    }
}
