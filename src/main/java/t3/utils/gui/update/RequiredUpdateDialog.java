/*
 * An update-available dialog for a mandatory update, whose reminder buttons are limited by a count
 * kept in the update manager. The reminder buttons get confirm listeners that report how many
 * reminders remain and close with OK_ID. A close listener on the shell handles closing without a
 * button choice. When the count has reached zero, both reminder buttons are disabled, and closing
 * without downloading asks the user either to download or to exit the process.
 */
package t3.utils.gui.update;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.notification.NotificationMessages;
import t3.dataman.notification.Notifier;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.online.updates.UpdateManager;
import t3.utils.online.updates.UpdateMode;
import t3.utils.ui.SwtUtils;

public class RequiredUpdateDialog extends UpdateDialogBase {

    public RequiredUpdateDialog(Shell parentShell, UpdateManager updateManager, String version, Notifier updateInfo) {
        super(parentShell, updateManager, version, updateInfo);
    }

    @Override
    public void create() {
        super.create();

        final Button remindMeOnNextStartButton = getButton(remindNextStartButtonId);
        final Button remindMeLaterButton = getButton(remindLaterButtonId);

        remindMeOnNextStartButton.addSelectionListener(new ConfirmRemindNextStartListener(this));
        remindMeLaterButton.addSelectionListener(new ConfirmRemindLaterListener(this));

        // Closing without a choice: once no reminders are left, the user must update or the application exits
        getShell().addListener(SWT.Close, event -> {

            // DownloadNowListener and both confirm listeners set OK_ID before closing, so a choice
            // made through those buttons skips this branch.
            if (getReturnCode() != IDialogConstants.OK_ID) {
                if (updateManager.getRemindMeLaterCount() <= 0) {
                    final boolean downloadRequired = Dialogs.openQuestion(getShell(),
                                                                          "Please update Studio 3T",
                                                                          "To continue using Studio 3T, you must update to the latest version.\n" +
                                                                          "Would you like to download the update now? (If you select \"No\" Studio 3T will exit)");
                    if (downloadRequired) {
                        NotificationMessages.notifyUpdateDownloading(updateInfo);
                        // The same download request as DownloadNowListener, except the argument
                        // array holds only "-q".
                        updateManager.downloadUpdates("743", new String[]{"-q"}, false, UpdateMode.MANUAL);
                    } else {
                        // Answering No ends the whole JVM with status 0, not just the dialog.
                        System.exit(0);
                    }
                } else {
                    // While reminders remain, a close without a choice counts as "remind me on
                    // next start", with false passed as in ConfirmRemindNextStartListener.
                    updateManager.remindMeOnNextStart(false);
                }
            }
        });

        // A count of zero or less disables both reminder buttons, so "Download now" is the only
        // enabled button.
        if (updateManager.getRemindMeLaterCount() <= 0) {
            remindMeOnNextStartButton.setEnabled(false);
            remindMeLaterButton.setEnabled(false);
        }
    }

    @Override
    protected Point getInitialSize() {
        return new Point(SwtUtils.scaleX(800), SwtUtils.scaleY(550));
    }
}
