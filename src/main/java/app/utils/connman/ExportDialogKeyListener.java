/*
 * Makes Delete or Backspace in the export dialog's table remove the selected connections through
 * removeSelected.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ExportDialogKeyListener extends KeyAdapter {
    final ExportConnectionsDialog dialog;

    ExportDialogKeyListener(ExportConnectionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.DEL || e.keyCode == SWT.BS) {
            dialog.removeSelected();
        }
    }
}
