/*
 * Completion step that hands the operation handle, the count in countHolder[0] and this task's
 * recorded exception to the callback. The long slot reads 0 if the job never wrote it, so a failed
 * count reaches the callback as 0 together with the exception.
 */
package t3.utils.docsview.mongo;

import app.utils.TriConsumer;
import t3.utils.async.AsyncTask;
import app.utils.docsview.OperationHandle;

class SingleResultCallbackTask extends AsyncTask {

	final DocsViewControllerMongo owner;
	final TriConsumer callback;
	final OperationHandle resultSet;
	final long[] countHolder;

	SingleResultCallbackTask(DocsViewControllerMongo owner, TriConsumer callback, OperationHandle resultSet,
			long[] countHolder) {
		this.owner = owner;
		this.callback = callback;
		this.resultSet = resultSet;
		this.countHolder = countHolder;
	}

	@Override
	public void run() {
		callback.accept(resultSet, countHolder[0], getException());
	}
}
