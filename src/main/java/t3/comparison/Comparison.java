package t3.comparison;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.comparison.ComparisonConfig;
import app.comparison.ComparisonResult;

/**
 * A comparison of two collections that reports its progress to listeners and can be cancelled
 * from another thread.
 */
public abstract class Comparison {

    private final List<ComparisonListener> listeners = new CopyOnWriteArrayList<>();

    /** Volatile, so that cancel() from the UI thread is seen by the running comparison. */
    protected volatile boolean cancelled;

    public void addListener(ComparisonListener listener) {
        listeners.add(listener);
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Runs the comparison on the calling thread.
     *
     * @param sourceClient the driver client of the source connection
     * @param targetClient the driver client of the target connection
     */
    public abstract ComparisonResult compare(ComparisonConfig config, Object sourceClient, Object targetClient);

    protected void fireStart() {
        listeners.forEach(ComparisonListener::onStart);
    }

    protected void fireProgress(int current, int total) {
        listeners.forEach(l -> l.onProgress(current, total));
    }

    protected void fireStatus(String message) {
        listeners.forEach(l -> l.onStatus(message));
    }

    protected void fireCounts(int sourceCount, int targetCount) {
        listeners.forEach(l -> l.onCounts(sourceCount, targetCount));
    }

    protected void fireFinish(ComparisonResult result) {
        listeners.forEach(l -> l.onFinish(result, cancelled));
    }
}
