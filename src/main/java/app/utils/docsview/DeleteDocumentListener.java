package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteDocumentListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    DeleteDocumentListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // deleteCurrentDocument is the view's delete-document action: it asks, then deletes the selected document.
        panel.deleteCurrentDocument();
    }
}
