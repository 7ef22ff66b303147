package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Removes the selected field.
 */
class RemoveFieldListener extends SelectionAdapter {
    final DocumentsViewBase view;

    RemoveFieldListener(DocumentsViewBase view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Shares removeNode with RemoveElementListener; changing either call splits the two
        // actions.
        view.removeNode();
    }
}
