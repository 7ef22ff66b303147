package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener17 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener17(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Moves the selection down one place.
        panel.moveDown();
    }
}
