/*
 * Completion step for a count started by LiveCursorView.createCountOperation. It passes the
 * operation handle, plus the count and error that the job's callback left in the one-slot arrays,
 * on to the TriConsumer. A slot the job never set is passed as null.
 */
package t3.utils.docsview.mongo;

import app.utils.TriConsumer;
import t3.utils.async.AsyncTask;
import app.utils.docsview.OperationHandle;

class ResultCallbackTask extends AsyncTask {

	final LiveCursorView owner;
	final TriConsumer callback;
	final OperationHandle resultSet;
	final Long[] resultHolder;
	final Throwable errorHolder[];

	ResultCallbackTask(LiveCursorView owner,
			TriConsumer callback, OperationHandle resultSet,
			Long[] resultHolder, Throwable[] errorHolder) {
		this.owner = owner;
		this.callback = callback;
		this.resultSet = resultSet;
		this.resultHolder = resultHolder;
		this.errorHolder = errorHolder;
	}

	@Override
	public void run() {
		callback.accept(resultSet, resultHolder[0], errorHolder[0]);
	}
}
