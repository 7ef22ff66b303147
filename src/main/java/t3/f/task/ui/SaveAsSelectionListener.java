/*
 * Handles Save As in the unsaved-changes dialog. It sets return code 1 and closes the dialog
 * first, then calls the task editor's saveAsNew with false.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveAsSelectionListener extends SelectionAdapter {

    final UnsavedChangesDialog dialog;

    SaveAsSelectionListener(UnsavedChangesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setReturnCode(1);
        dialog.close();
        dialog.taskEditor.saveAsNew(false);
    }
}
