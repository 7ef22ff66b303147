package t3.comparison.model.task;

/**
 * A background task that can tell how far it has got.
 */
public interface ProgressTask extends Runnable {

    long getCompleted();

    long getTotal();
}
