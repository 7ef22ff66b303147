package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected fields.
 */
class RemoveFieldsListener extends SelectionAdapter {
    final DocumentsViewBase view;

    RemoveFieldsListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Calls removeItems; RemoveSelectedDocumentsListener calls removeItemsImmediately on the
        // same kind of view.
        view.removeItems();
    }
}
