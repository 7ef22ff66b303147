package t3.comparison.model.task;

/**
 * Told about the progress and the end of a background task; called on the task's thread.
 */
public interface TaskListener {

    /**
     * Called on the task's thread, so any widget change here has to go through the SWT display
     * thread.
     */
    void update();

    void finished();

    void cancelled();

    void failed(Throwable t);
}
