/*
 * Callback with no arguments, signalling that progress has advanced.
 */
package app.comparison;

public interface ProgressListener {
    void updateProgress();
}
