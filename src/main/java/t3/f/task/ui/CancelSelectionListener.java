/*
 * Records Cancel as the result of the unsaved-changes dialog when its button is chosen. It only
 * sets the return code and does not close the dialog itself.
 */
package t3.f.task.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSelectionListener extends SelectionAdapter {

    final UnsavedChangesDialog dialog;

    CancelSelectionListener(UnsavedChangesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setReturnCode(IDialogConstants.CANCEL_ID);
    }
}
