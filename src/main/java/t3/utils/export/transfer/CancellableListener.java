/*
 * Wraps another TaskListener and forwards each callback until cancel is called, after which all
 * callbacks are dropped. The flag is volatile, so a cancel from one thread is seen by callbacks
 * running on the task thread.
 */
package t3.utils.export.transfer;

public class CancellableListener implements TaskListener {
    private final TaskListener delegate;

    private volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public CancellableListener(TaskListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCompleted(TaskResult stats) {
        if (!cancelled) {
            delegate.onCompleted(stats);
        }
    }

    @Override
    public void onInterrupted(TaskResult stats) {
        if (!cancelled) {
            delegate.onInterrupted(stats);
        }
    }

    @Override
    public void onError(TaskResult stats, String error) {
        if (!cancelled) {
            // onError is forwarded as onError, so the delegate's own handling applies rather than
            // the interface default.
            delegate.onError(stats, error);
        }
    }

    @Override
    public void onFailure(TaskResult stats, Throwable error) {
        if (!cancelled) {
            delegate.onFailure(stats, error);
        }
    }

    @Override
    public void onMessage(String message) {
        if (!cancelled) {
            delegate.onMessage(message);
        }
    }
}
