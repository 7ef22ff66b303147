/*
 * Callbacks through which a fetch task reports its outcome. The string form of onError wraps the
 * message in an Exception and forwards it.
 */
package t3.utils.r.cursor;

import app.utils.QueryState;

public interface BatchListener {
	void onComplete(QueryState batchStats);

	void onCancelled(QueryState batchStats);

	default void onStatus(String message, int level) {
	}

	default void onError(QueryState batchStats, String message) {
		onError(batchStats, new Exception(message));
	}

	void onError(QueryState batchStats, Throwable err);

}
