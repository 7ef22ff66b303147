package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener15 extends SelectionAdapter {

    final DocumentsPanel panel;

    ShowListener15(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Moves the selection up one place.
        panel.moveUp();
    }
}
