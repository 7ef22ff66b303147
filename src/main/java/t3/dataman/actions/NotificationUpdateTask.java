/*
 * Timer task that, on each run, builds a LicenseNotifier from the primary and secondary licenses,
 * a new license manager and the owner's details, then triggers it.
 */
package t3.dataman.actions;

import java.util.TimerTask;

import org.pmw.tinylog.Logger;

import t3.common.license.LicenseNotifier;
import app.utils.AppSupport;

/**
 * A task that updates the notification area
 */
/*package*/ class NotificationUpdateTask extends TimerTask {
    /*package*/ final AppWindow owner;

    /*package*/ NotificationUpdateTask(AppWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            LicenseNotifier notifier = new LicenseNotifier(
                    AppSupport.getPrimaryLicense(),
                    AppSupport.getSecondaryLicense(),
                    AppSupport.createLicenseManager(), owner.details);
            notifier.trigger();
        } catch (Throwable x) {
            // Catching Throwable keeps any error from escaping run, since an uncaught one would
            // end the Timer thread and stop its later tasks.
            Logger.error(x, "Failed to update the notification area.");
        }
    }
}
