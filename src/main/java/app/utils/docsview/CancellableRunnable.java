/*
 * Adapts a plain Runnable to CancellableTask: run delegates to the wrapped task, both progress
 * checks return true unconditionally, and cancel has no effect.
 */
package app.utils.docsview;

final class CancellableRunnable implements CancellableTask {

    final Runnable task;

    CancellableRunnable(Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public void run() {
        task.run();
    }

    @Override
    public boolean hasStarted() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void cancel() {
        // do nothing
    }
}
