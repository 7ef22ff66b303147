package app.utils.docsview;

/**
 * A Runnable that can report its progress; the elapsed and remaining amounts default to zero.
 */
public interface CancellableTask extends Runnable, Cancelable {

    @Override
    void run();

    @Override
    boolean hasStarted();

    @Override
    boolean isFinished();

    @Override
    void cancel();

    @Override
    default long getElapsed() {
        return 0L;
    }

    @Override
    default long getRemaining() {
        return 0L;
    }

    /**
     * Wraps a plain Runnable that reports itself started and finished and ignores cancel.
     */
    static CancellableTask of(Runnable runnable) {
        return new CancellableRunnable(runnable);
    }
}
