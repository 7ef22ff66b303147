/*
 * Handles the toolbar's Import from Clipboard item by calling the dialog's importFromClipboard.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportClipboardListener extends SelectionAdapter {
    final ImportConnectionsDialog dialog;

    ImportClipboardListener(ImportConnectionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.importFromClipboard();
    }
}
