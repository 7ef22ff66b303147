package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Hides the embedded fields of all columns.
 */
class HideAllEmbeddedFieldsListener extends SelectionAdapter {
    final DocumentsViewBase view;

    HideAllEmbeddedFieldsListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The selection event itself is never read; every selection hides fields for all columns.
        view.hideAllEmbeddedFields();
    }
}
