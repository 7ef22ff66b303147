/*
 * Handles the discard choice of the unsaved-changes dialog by setting return code 0 and closing
 * the dialog, without saving anything.
 */
package t3.f.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DiscardSelectionListener extends SelectionAdapter {

    final UnsavedChangesDialog dialog;

    DiscardSelectionListener(UnsavedChangesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setReturnCode(0);
        dialog.close();
    }
}
