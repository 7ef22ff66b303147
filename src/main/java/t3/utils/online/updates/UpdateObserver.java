/*
 * Turns each UpdateEvent that an UpdateManager broadcasts into a dialog or notice on the
 * application window. Every case runs inside syncExec, so the widgets are built on the display
 * thread and the notifying thread waits until the runnable returns. Several dialogs get the
 * manager so the user's choice can act on it. The changelog is fetched inside the runnable, on the
 * display thread.
 */
package t3.utils.online.updates;

import java.util.Observable;
import java.util.Observer;

import app.utils.Tag2;
import t3.dataman.actions.AppWindow;
import t3.dataman.notification.NotificationMessages;
import t3.utils.gui.dialog.Dialogs;
import t3.utils.gui.update.OptionalUpdateDialog;
import t3.utils.gui.update.ReadyOptionalUpdateDialog;
import t3.utils.gui.update.RequiredUpdateDialog;
import t3.utils.gui.update.UpdateAvailableDialog;
import t3.utils.gui.update.UpdateFailedDialog;
import t3.utils.gui.update.UpdateReminderDialog;

public class UpdateObserver implements Observer, Tag2 {
    private AppWindow appWindow;

    public UpdateObserver(AppWindow appWindow) {
        this.appWindow = appWindow;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Both casts assume the observable is an UpdateManager and the argument an UpdateEvent;
        // anything else throws ClassCastException, and a null event fails in the switch.
        UpdateManager mgr = (UpdateManager) o;
        UpdateEvent event = (UpdateEvent) arg;
        switch (event) {
            // The commercial and non-commercial forms of the scheduled and ready events open
            // different dialogs, and only the ready ones also get the details panel.
            case UPDATE_SCHEDULED_COMM:
                appWindow.getShell().getDisplay().syncExec(() -> {
                    new ReadyOptionalUpdateDialog(appWindow.getShell(), (UpdateManager) o, mgr.downloadChangelog()).open();
                });
                break;
            case UPDATE_SCHEDULED_NON_COMM:
                appWindow.getShell().getDisplay().syncExec(() -> {
                    new UpdateReminderDialog(appWindow.getShell(), (UpdateManager) o, mgr.downloadChangelog()).open();
                });
                break;
            case UPDATE_READY_COMM:
                appWindow.getShell().getDisplay().syncExec(() -> {
                    new OptionalUpdateDialog(appWindow.getShell(), (UpdateManager) o, mgr.downloadChangelog(), appWindow.getDetailsPanel()).open();
                });
                break;
            case UPDATE_READY_NON_COMM:
                appWindow.getShell().getDisplay().syncExec(() -> {
                    new RequiredUpdateDialog(appWindow.getShell(), (UpdateManager) o, mgr.downloadChangelog(), appWindow.getDetailsPanel()).open();
                });
                break;
            case UPDATE_DOWNLOADED:
                appWindow.getShell().getDisplay().syncExec(() -> {
                    // Yes calls update() at once; No hands the update to scheduleUpdate() instead.
                    boolean update = Dialogs.openQuestion(appWindow.getShell(), "Update ready", "The update has been successfully downloaded.\nWould you like to install it now? This will cause Studio 3T to restart.\n(If you select \"No\", the update will automatically be installed when you next start Studio 3T.)");
                    if (update)
                        mgr.update();
                    else
                        mgr.scheduleUpdate();
                });
                break;
            case UPDATE_FAILED:
                appWindow.getShell().getDisplay().syncExec(() -> {
                    new UpdateFailedDialog(appWindow.getShell()).open();
                });
                break;
            case ALREADY_UP_TO_DATE:
                appWindow.getShell().getDisplay().syncExec(() -> {
                    Dialogs.openInformation(appWindow.getShell(), "Already up to date", "Studio 3T is already up to date.");
                });
                break;
            // This dialog gets only the available version, not the manager or the changelog.
            case LICENSE_EXPIRED:
                appWindow.getShell().getDisplay().syncExec(() -> {
                    new UpdateAvailableDialog(appWindow.getShell(), mgr.getAvailableVersion()).open();
                });
                break;
            // A second request while a download is running is shown as a notification in the
            // details panel rather than as a modal dialog.
            case ALREADY_DOWNLOADING_UPDATE:
                appWindow.getShell().getDisplay().syncExec(() -> {
                    NotificationMessages.notifyUpdateAlreadyDownloading(appWindow.getDetailsPanel());
                });
                break;
        }
    }
}
