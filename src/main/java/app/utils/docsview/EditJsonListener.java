package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the selected document in the JSON editor.
 */
class EditJsonListener extends SelectionAdapter {
    final DocumentsViewBase view;

    EditJsonListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Any selection of the widget opens the editor; nothing in the event is read.
        view.editDocumentJson();
    }
}
