package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler for the add-column-value action. It reads nothing from the event and leaves
 * the work to the panel.
 */
class AddColumnValueListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    AddColumnValueListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Adds a value for the selected table column to a document that lacks the field.
        panel.addColumnValue();
    }
}
