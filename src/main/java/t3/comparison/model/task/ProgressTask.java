package t3.comparison.model.task;

import app.utils.docsview.CancellableTask;

/**
 * A background task that can tell how far it has got.
 */
public interface ProgressTask extends CancellableTask {

    /**
     * Counted in the same units as getTotal.
     */
    long getCompleted();

    long getTotal();
}
