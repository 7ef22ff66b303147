/*
 * Handles the toolbar's Open Connection URI File item by calling the dialog's importFromFile.
 */
package app.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportFileListener extends SelectionAdapter {
    final ImportConnectionsDialog dialog;

    ImportFileListener(ImportConnectionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.importFromFile();
    }
}
