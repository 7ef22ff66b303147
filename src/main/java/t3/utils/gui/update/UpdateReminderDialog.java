/*
 * Adds reminder limits to the update-ready dialog: the remind-later button counts down, and when
 * no reminders remain it is disabled and closing the window forces a choice between updating now
 * and exiting.
 */
package t3.utils.gui.update;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialog.Dialogs;
import t3.utils.online.updates.UpdateManager;
import t3.utils.ui.SwtUtils;

public class UpdateReminderDialog extends UpdateReadyDialogBase {
    public UpdateReminderDialog(Shell parent, UpdateManager updateManager, String title) {
        super(parent, updateManager, title);
    }

    @Override
    public void create() {
        super.create();

        Button remindLaterButton = getButton(remindLaterButtonId);

        remindLaterButton.addSelectionListener(new CountedRemindLaterListener(this));

        // Buttons that finish the dialog set return code 0 first, so this runs only when the
        // window is closed another way.
        getShell().addListener(SWT.Close, event -> {
            if (getReturnCode() != 0) {

                // With no reminders left, the only ways on are updating or ending the process.
                if (updateManager.getRemindMeLaterCount() <= 0) {

                    if (Dialogs.openQuestion(
                            getShell(),
                            "Please update Studio 3T",
                            "To continue using Studio 3T, you must update to the latest version.\n" +
                                    "Would you like to update now? (If you select \"No\" Studio 3T will exit)")) {

                        updateManager.update();

                    } else {
                        System.exit(0);
                    }

                } else {
                    // With reminders left, closing the window just defers the update.
                    updateManager.remindMeOnNextStart(false);
                }
            }
        });

        // Checked after the listeners are attached, so the button stays disabled when the count is
        // zero or below.
        if (updateManager.getRemindMeLaterCount() <= 0) {
            remindLaterButton.setEnabled(false);
        }
    }

    @Override
    protected Point getInitialSize() {
        return new Point(SwtUtils.scaleX(710), SwtUtils.scaleY(550));
    }
}
