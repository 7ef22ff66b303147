/*
 * Handles Save in the unsaved-changes dialog. It saves through the task editor first, then sets
 * return code 1, and does not close the dialog itself.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveSelectionListener extends SelectionAdapter {

    final UnsavedChangesDialog dialog;

    SaveSelectionListener(UnsavedChangesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.taskEditor.save();
        dialog.setReturnCode(1);
    }
}
