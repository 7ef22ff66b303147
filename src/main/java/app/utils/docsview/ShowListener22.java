package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowListener22 extends SelectionAdapter {

    final DocumentsViewBase panel;

    ShowListener22(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Pastes a document from the clipboard.
        panel.pasteDocuments();
    }
}
