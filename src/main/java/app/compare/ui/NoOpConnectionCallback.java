/*
 * TaskLogger whose methods all do nothing: every log call is discarded, done has no effect, and
 * getName returns null, so callers receive no name. The stored panel is never read.
 */
package app.compare.ui;

import app.utils.connman.TaskLogger;

class NoOpConnectionCallback implements TaskLogger {

    final CompareAndSyncTab panel;

    NoOpConnectionCallback(CompareAndSyncTab panel) {
        this.panel = panel;

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void log(String logMessage,
                    boolean isVerbose,
                    Throwable exception,
                    boolean newLine) {
    }

    @Override
    public void logMessage(String logMessage) {
    }

    @Override
    public void done() {
    }
}
