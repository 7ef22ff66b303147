/*
 * Starts a manual update download from the "Download now" button of any UpdateDialogBase. It posts
 * a downloading notification for the dialog's update info, asks the update manager to download,
 * and closes the dialog with OK_ID.
 */
package t3.utils.gui.update;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.dataman.notification.NotificationMessages;
import t3.utils.online.updates.UpdateMode;

class DownloadNowListener extends SelectionAdapter {

    final UpdateDialogBase owner;

    DownloadNowListener(UpdateDialogBase owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        NotificationMessages.notifyUpdateDownloading(owner.updateInfo);
        owner.updateManager.downloadUpdates("743", new String[]{"-q", "-Dinstall4j.keepLog=true"}, false, UpdateMode.MANUAL);
        // OK_ID makes RequiredUpdateDialog's close handler skip its branch for closing without a
        // choice.
        owner.setReturnCode(IDialogConstants.OK_ID);
        owner.close();
    }
}
