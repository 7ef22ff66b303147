package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelCopyDocumentListener extends SelectionAdapter {

    final DocumentsPanel panel;

    PanelCopyDocumentListener(DocumentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Moves the selection up one place.
        panel.moveUp();
    }
}
