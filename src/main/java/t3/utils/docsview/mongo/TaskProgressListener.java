/*
 * Relays the progress of a transfer task of the given JobType to the view, always on the UI
 * thread. Each final callback, whether completed, interrupted or failed, first releases the
 * owner's task for resultSet. Only then does it drop the report if a newer operation is current,
 * so the task is released either way. onMessage only logs the prefixed text and releases nothing.
 */
package t3.utils.docsview.mongo;

import com.google.common.base.Strings;

import t3.utils.jobs.JobType;
import t3.utils.export.transfer.TaskListener;
import t3.utils.export.transfer.TaskResult;
import app.utils.docsview.LogLevel;
import app.utils.docsview.ProgressCallback;
import app.utils.docsview.OperationHandle;

class TaskProgressListener implements TaskListener {

	final DocsViewControllerMongo owner;
	final ProgressCallback view;
	final OperationHandle resultSet;
	final JobType operation;
	final boolean reportResult;
	final String prefix;

	TaskProgressListener(DocsViewControllerMongo owner, ProgressCallback view,
			OperationHandle resultSet, JobType jobType, boolean reportResult, String prefix) {
		this.owner = owner;
		this.view = view;
		this.resultSet = resultSet;
		this.operation = jobType;
		this.reportResult = reportResult;
		this.prefix = prefix;
	}

	@Override
	public void onCompleted(TaskResult taskResult) {
		view.asyncExecOnUiThread(() -> {
			owner.releaseTask(resultSet);
			if (!view.isCurrentOperation(resultSet)) {
				return;
			}
			view.logWithLevel(operation.toString() + " finished", LogLevel.NORMAL);
			// When reportResult is false the message stays empty, but showMessage is still called.
			String message = "";
			if (reportResult) {
				String detailString = taskResult.getMessage();
				if (!Strings.isNullOrEmpty(detailString)) {
					view.showInfo(operation.toString(), detailString);
				}
				// The reported count excludes skipped documents. Example: 100 documents with 3
				// skipped on EXPORT gives "97 document(s) exported, 3 skipped."; with none skipped
				// it gives "100 document(s) exported.".
				message = taskResult.getDocumentCount()
						- taskResult.getSkippedCount() + " document(s) ";
				switch (operation) {
				case IMPORT:
					message += "imported";
					break;
				case EXPORT:
					message += "exported";
					break;
				case COPY:
					message += "copied";
					break;
				// Other job types get no verb after the count.
				default:
					// do nothing
				}
				message += taskResult.getSkippedCount() == 0 ? "."
						: ", " + taskResult.getSkippedCount() + " skipped.";
			}
			view.showMessage(operation.toString() + " Documents", message);
		});
	}

	@Override
	public void onInterrupted(TaskResult taskResult) {
		view.asyncExecOnUiThread(() -> {
			owner.releaseTask(resultSet);
			if (!view.isCurrentOperation(resultSet)) {
				return;
			}
			// An interruption is shown as an exception with refresh, reading "<operation>
			// cancelled".
			view.showExceptionWithRefresh(
					operation.toString() + " Documents",
					new Exception(operation.toString() + " cancelled"));
		});
	}

	@Override
	public void onFailure(TaskResult taskResult, Throwable throwable) {
		view.asyncExecOnUiThread(() -> {
			owner.releaseTask(resultSet);
			if (!view.isCurrentOperation(resultSet)) {
				return;
			}
			view.showExceptionWithRefresh(
					operation.toString() + " Documents",
					throwable);
		});
	}

	@Override
	public void onMessage(String message) {
		view.asyncExecOnUiThread(() -> {
			if (!view.isCurrentOperation(resultSet)) {
				return;
			}
			// Progress text is logged with the prefix given at construction.
			view.logWithLevel(prefix + message, LogLevel.NORMAL);
		});
	}
}
