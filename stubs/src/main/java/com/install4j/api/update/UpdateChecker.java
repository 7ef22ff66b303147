// Stand-in for the installer's update API (com.install4j), which no registry reached here serves.
// It answers as a copy that was not installed by an installer: nothing is scheduled, and no update
// descriptor can be matched against an installation.
package com.install4j.api.update;

import java.io.IOException;
import java.util.List;

import com.install4j.api.context.UserCanceledException;

public final class UpdateChecker {

    private UpdateChecker() {
    }

    /**
     * Only the installer schedules updates.
     */
    public static boolean isUpdateScheduled() {
        return false;
    }

    /**
     * Runs a scheduled update, of which a copy not installed by an installer has none.
     */
    public static void executeScheduledUpdate(List<String> arguments, boolean force, Runnable callback) {
        if (!isUpdateScheduled()) {
            return;
        }
        callback.run();
    }

    public static UpdateDescriptor getUpdateDescriptor(String url, ApplicationDisplayMode mode)
            throws IOException, UserCanceledException {
        throw new IOException("Cannot check " + url + " for updates: this copy was not installed by an installer");
    }
}
