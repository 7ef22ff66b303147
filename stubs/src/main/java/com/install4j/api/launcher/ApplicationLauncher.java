// Stand-in for the installer's launcher API (com.install4j), which no registry reached here serves.
// It answers as a copy that was not installed by an installer: there is no launcher to start.
package com.install4j.api.launcher;

import java.io.IOException;

public final class ApplicationLauncher {

    private ApplicationLauncher() {
    }

    /**
     * Receives the events of a launched application.
     */
    public interface Callback {
        void exited(int exitValue);

        void prepareShutdown();
    }

    /**
     * Only an installed copy has launchers for its application ids.
     */
    public static void launchApplication(String applicationId, String[] arguments, boolean blocking, Callback callback)
            throws IOException {
        throw new IOException("No launcher for application " + applicationId + ": this copy was not installed by an installer");
    }
}
