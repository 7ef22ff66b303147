/*
 * Handles the "Remind me later" button by showing how many reminders remain, then postponing the
 * update and closing the dialog.
 */
package t3.utils.gui.update;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialog.Dialogs;

class CountedRemindLaterListener extends SelectionAdapter {
    final UpdateReminderDialog reminderDialog;
    CountedRemindLaterListener(UpdateReminderDialog reminderDialog) {
        this.reminderDialog = reminderDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {

        // The count shown excludes this use: a count of 3 reads "2 more times", a count of 2 reads
        // "1 more time".
        int remainingReminders = reminderDialog.updateManager.getRemindMeLaterCount() - 1;
        Dialogs.openInformation(reminderDialog.getShell(), "Remind me later",
                "You can select \"Remind me later\" " + remainingReminders +
                        " more " + (remainingReminders == 1 ? "time" : "times") + " for this version."
        );

        reminderDialog.updateManager.remindMeLater(false);
        // Return code 0 makes the dialog's close listener skip its forced-update check.
        reminderDialog.setReturnCode(0);
        reminderDialog.close();
    }
}
