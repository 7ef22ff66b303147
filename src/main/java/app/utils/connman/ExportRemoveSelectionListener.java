/*
 * Handles the export table's "Remove from list" menu item by calling the dialog's removeSelected.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportRemoveSelectionListener extends SelectionAdapter {
    final ExportConnectionsDialog dialog;

    ExportRemoveSelectionListener(ExportConnectionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.removeSelected();
    }
}
