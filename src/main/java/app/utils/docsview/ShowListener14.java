package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener14 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener14(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Redoes the last change that was undone.
        panel.redo();
    }
}
