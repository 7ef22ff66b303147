package t3.comparison;

import app.comparison.ComparisonResult;

/**
 * Receives the events of a running comparison, usually on the comparison's worker thread.
 */
public interface ComparisonListener {

    void onStart();

    void onProgress(int current, int total);

    /**
     * cancel is true when the comparison was cancelled before it finished.
     */
    void onFinish(ComparisonResult result, boolean cancel);

    void onStatus(String message);

    void onCounts(int sourceCount, int targetCount);
}
