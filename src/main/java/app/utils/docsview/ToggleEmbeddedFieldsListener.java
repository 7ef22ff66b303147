package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows or hides the embedded fields of the selected column.
 */
class ToggleEmbeddedFieldsListener extends SelectionAdapter {
    final DocumentsViewBase view;

    ToggleEmbeddedFieldsListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.toggleEmbeddedFields();
    }
}
