/*
 * Reports the outcome of a JSON validation run to the view on the UI thread. Each of the three
 * callbacks first releases the owner's task for resultSet, so the task is released even when the
 * view has moved on to another operation. Only then does it drop the report if resultSet is no
 * longer current. Success shows the validated document count; cancellation and errors show an
 * exception dialog with refresh.
 */
package t3.utils.docsview.mongo;

import t3.utils.jobs.JsonValidationListener;
import t3.utils.jobs.JsonValidationResult;
import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;

class ValidateJsonListener implements JsonValidationListener {

	final DocsViewControllerMongo owner;
	final ProgressCallback view;
	final OperationHandle resultSet;

	ValidateJsonListener(DocsViewControllerMongo owner, ProgressCallback view, OperationHandle resultSet) {
		this.owner = owner;
		this.view = view;
		this.resultSet = resultSet;
	}

	@Override
	public void onValidated(JsonValidationResult result) {
		view.asyncExecOnUiThread(() -> {
			owner.releaseTask(resultSet);
			if (!view.isCurrentOperation(resultSet)) {
				return;
			}
			// Example: a run over 250 documents shows "250 documents validated".
			view.showMessage("Validate JSON",
					result.getDocumentCount() + " documents validated");
		});
	}

	@Override
	public void onCancelled(JsonValidationResult result) {
		view.asyncExecOnUiThread(() -> {
			owner.releaseTask(resultSet);
			if (!view.isCurrentOperation(resultSet)) {
				return;
			}
			// Cancellation is presented through the same exception dialog used for errors, with a
			// fixed message.
			view.showExceptionWithRefresh( "Validate JSON",
					new Exception("Validation cancelled"));
		});
	}

	@Override
	public void onError(JsonValidationResult result, Throwable error) {
		view.asyncExecOnUiThread(() -> {
			owner.releaseTask(resultSet);
			if (!view.isCurrentOperation(resultSet)) {
				return;
			}
			view.showExceptionWithRefresh( "Validate JSON", error);
		});
	}

}
