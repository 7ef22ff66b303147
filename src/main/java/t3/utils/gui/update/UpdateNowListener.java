/*
 * Restarts into the update only after the user confirms; declining leaves the dialog open.
 */
package t3.utils.gui.update;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class UpdateNowListener extends SelectionAdapter {
    final UpdateReadyDialogBase dialog;

    UpdateNowListener(UpdateReadyDialogBase dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (Dialogs.confirmWithLabel(dialog.getShell(), "Update now",
                "Studio 3T will restart. Are you sure you want to proceed?", "Update now")) {
            dialog.updateManager.update();
            // Return code 0 tells the reminder dialog's close listener not to prompt again.
            dialog.setReturnCode(0);
            dialog.close();
        }
    }
}
