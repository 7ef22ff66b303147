/*
 * Handles the browse button of a FileChooserControl. It opens a file dialog on the owner's shell,
 * copies a picked path into the owner's text field, and reports any failure both in an error
 * dialog and in the log.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

import t3.utils.gui.dialog.Dialogs;

class FileDialogListener extends SelectionAdapter {

    final Composite parent;
    final FileChooserControl owner;

    FileDialogListener(FileChooserControl owner, Composite parent) {
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        try {
            FileDialog dialog = new FileDialog(parent.getShell());
            owner.configureDialog(dialog);

            String path = dialog.open();
            // open returns null when the user cancels, which leaves the text as it was.
            if (path != null) {
                owner.pathText.setText(path);
                // focus the text field and move the caret to the end
                owner.pathText.setFocus();
                // Puts the caret after the last character; for example, a 12-character path places
                // it at index 12.
                owner.pathText.setSelection(path.length());
            }
        } catch (Throwable t) {
            // Any Throwable, including one from configureDialog, is caught here, so the failure is
            // reported instead of escaping the selection handler.
            Dialogs.showErrorWithException(parent.getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
            Logger.error(t, "Could not execute the operation. Please try again.");
        }
    }
}
