/*
 * Schedules the update for the next start, asks for a reminder then, and closes the dialog with
 * code 0.
 */
package t3.utils.gui.update;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpdateOnNextStartListener extends SelectionAdapter {
    final UpdateReadyDialogBase dialog;

    UpdateOnNextStartListener(UpdateReadyDialogBase dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateManager.scheduleUpdate();
        dialog.updateManager.remindMeOnNextStart(true);
        dialog.setReturnCode(0);
        dialog.close();
    }
}
