/*
 * Listener that ignores every outcome; messages and errors fall through to TaskListener's
 * defaults, which end in the empty onFailure here.
 */
package t3.utils.export.transfer;

final class NoOpListener implements TaskListener {
    @Override
    public void onCompleted(TaskResult reporter) {
    }
    @Override
    public void onInterrupted(TaskResult reporter) {
    }
    @Override
    public void onFailure(TaskResult reporter, Throwable error) {
    }
}
