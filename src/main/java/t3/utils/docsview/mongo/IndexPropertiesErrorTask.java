/*
 * Completion step for the index-properties lookup. It does nothing once the view is disposed. On
 * error it shows the exception with a refresh option and resets the busy state; on success the job
 * itself has already updated the view.
 */
package t3.utils.docsview.mongo;

import t3.utils.async.AsyncTask;
import app.utils.docsview.ProgressCallback;

class IndexPropertiesErrorTask extends AsyncTask {

	final DocsViewControllerMongo owner;
	final ProgressCallback view;

	IndexPropertiesErrorTask(DocsViewControllerMongo owner, ProgressCallback view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}
		if (hasError()) {
			view.showExceptionWithRefresh("Index Properties", getException());
			view.resetBusyState();
		}
	}
}
