/*
 * Completion step for a task that fills a QueryState, such as the current-operations list. It does
 * nothing for a disposed view or for an operation that is no longer current. Otherwise it reports
 * a task exception as an error and, when showError is set, the message in errorHolder[0] as info.
 * Then it shows the list, clears the busy state and runs onComplete if one was given.
 */
package t3.utils.docsview.mongo;

import app.utils.QueryState;
import t3.utils.async.AsyncTask;
import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;

class TaskCompletionTask extends AsyncTask {

	final DocsViewControllerMongo owner;
	final ProgressCallback view;
	final OperationHandle resultSet;
	final String[] errorHolder;
	final boolean showError;
	final QueryState documentList;
	final Runnable onComplete;

	TaskCompletionTask(DocsViewControllerMongo owner, ProgressCallback view, OperationHandle resultSet,
			String[] errorHolder, boolean showError, QueryState documentList, Runnable onComplete) {
		this.owner = owner;
		this.view = view;
		this.resultSet = resultSet;
		this.errorHolder = errorHolder;
		this.showError = showError;
		this.documentList = documentList;
		this.onComplete = onComplete;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		// A newer operation has replaced this one, so its results and onComplete are both dropped.
		if (!view.isCurrentOperation(resultSet)) {
			return;
		}
		if (hasError()) {
			view.showError("Task Monitor", getException());
		}
		// A message written by the job appears in addition to any exception, and only when
		// showError is set.
		if (errorHolder[0] != null && showError) {
			view.showInfo("Task Monitor", errorHolder[0]);
		}
		view.onResult(documentList, true);
		view.resetBusyState();
		if (onComplete != null) {
			onComplete.run();
		}
	}
}
