package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Calls removeItemsImmediately, whereas RemoveFieldsListener calls removeItems on a
 * DocumentsViewBase.
 */
class RemoveSelectedDocumentsListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    RemoveSelectedDocumentsListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Removes items at once, without waiting for a later step.
        panel.removeItemsImmediately();
    }
}
