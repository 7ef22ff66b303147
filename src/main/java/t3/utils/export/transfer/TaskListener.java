/*
 * Callbacks for a running transfer's outcome and status messages. onError wraps its text in an
 * Exception and passes it to onFailure, and NO_OP is the shared listener that does nothing.
 */
package t3.utils.export.transfer;

public interface TaskListener {
    void onCompleted(TaskResult reporter);
    void onInterrupted(TaskResult reporter);
    default void onError(TaskResult reporter, String error) {
        onFailure(reporter, new Exception(error));
    }
    void onFailure(TaskResult reporter, Throwable error);
    default void onMessage(String message) {
    }

    TaskListener NO_OP = new NoOpListener();
}
