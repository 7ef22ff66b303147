/*
 * Log levels carrying a numeric severity, from NOLOG at 0 up to ERROR at 10.
 */
package app.utils.docsview;

public enum LogLevel {
    NOLOG(0), NORMAL(1), WARNING(5), ERROR(10);

    public final int severity;

    LogLevel(int severity) {
        this.severity = severity;
    }
}
