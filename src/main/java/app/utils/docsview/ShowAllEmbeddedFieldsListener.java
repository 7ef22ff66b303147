package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the embedded fields of all columns.
 */
class ShowAllEmbeddedFieldsListener extends SelectionAdapter {
    final DocumentsViewBase view;

    ShowAllEmbeddedFieldsListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Counterpart of HideAllEmbeddedFieldsListener; each selection shows embedded fields for
        // every column.
        view.showAllEmbeddedFields();
    }
}
