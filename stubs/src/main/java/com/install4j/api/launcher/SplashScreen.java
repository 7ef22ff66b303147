// Stand-in for the installer's splash screen API (com.install4j), which no registry reached here
// serves. A copy not started by an installer's launcher has no splash screen to talk to.
package com.install4j.api.launcher;

public final class SplashScreen {

    private SplashScreen() {
    }

    /**
     * Thrown when there is no launcher splash screen to connect to.
     */
    public static class ConnectionException extends Exception {
        public ConnectionException(String message) {
            super(message);
        }
    }

    public static void hide() throws ConnectionException {
        throw new ConnectionException("Not started by an installer's launcher: no splash screen");
    }
}
