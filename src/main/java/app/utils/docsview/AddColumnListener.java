package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Selection handler that reads nothing from the event and leaves the work to panel.addTableColumn.
 */
class AddColumnListener extends SelectionAdapter {

    final DocumentsViewBase panel;

    AddColumnListener(DocumentsViewBase panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Opens the dialog to add a column to the table.
        panel.addTableColumn();
    }
}
