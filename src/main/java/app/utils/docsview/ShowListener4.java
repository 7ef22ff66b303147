package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener4 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener4(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Renames the selected field in the panel.
        panel.renameField();
    }
}
