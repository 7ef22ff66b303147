/*
 * A base class for the update-available dialogs. It titles the dialog, creates "Download now" and
 * two reminder buttons, and wires "Download now" to DownloadNowListener. Subclasses attach
 * listeners to the reminder buttons after calling create. It also keeps the Notifier that
 * DownloadNowListener, and RequiredUpdateDialog's close handler, pass to the downloading
 * notification.
 */
package t3.utils.gui.update;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.dataman.notification.Notifier;
import app.utils.OperatingSystem;
import t3.utils.online.updates.UpdateManager;

public abstract class UpdateDialogBase extends UpdateTextDialogBase {
    /**
     * Subclasses look buttons up by these ids through getButton. OptionalUpdateDialog adds 25 for
     * its skip button.
     */
    protected final int downloadButtonId = 22;
    protected final int remindNextStartButtonId = 23;
    protected final int remindLaterButtonId = 24;
    /**
     * Passed to NotificationMessages.notifyUpdateDownloading when a download starts.
     */
    protected Notifier updateInfo;

    public UpdateDialogBase(Shell parentShell, UpdateManager updateManager, String text, Notifier updateInfo) {
        super(parentShell, updateManager, text);
        this.updateInfo = updateInfo;
    }

    @Override
    public void create() {
        // Buttons exist only after super.create(), so the lookup and wiring below must follow it.
        super.create();

        getShell().setText("Update Available");
        setTitle("Update Available");
        setMessage("A new version of Studio 3T is ready to be downloaded.", IMessageProvider.INFORMATION);

        final Button DownloadNowButton = getButton(downloadButtonId);
        DownloadNowButton.addSelectionListener(new DownloadNowListener(this));
        DownloadNowButton.setFocus();
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // On Windows the default download button comes first; elsewhere the order is reversed, so
        // download is last.
        if (OperatingSystem.isWindows()) {
            createButton(parent, downloadButtonId, "Download now", true);
            createButton(parent, remindNextStartButtonId, "Remind me on next Studio 3T start", false);
            createButton(parent, remindLaterButtonId, "Remind me later", false);
        } else {
            createButton(parent, remindLaterButtonId, "Remind me later", false);
            createButton(parent, remindNextStartButtonId, "Remind me on next Studio 3T start", false);
            createButton(parent, downloadButtonId, "Download now", true);
        }
    }
}
