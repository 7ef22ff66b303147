/*
 * Runs on the UI thread after a failed analysis. It shows an error dialog and then marks the
 * result as failed before displaying it.
 */
package t3.schema.analysis;

import org.pmw.tinylog.Logger;

import app.stats.histogram.AnalysisResult;
import t3.utils.gui.dialog.Dialogs;

class ErrorNotifier implements Runnable {

	final String message;
	final Throwable e;
	final AnalysisResult node;
	final AnalysisListener listener;

	ErrorNotifier(AnalysisListener listener, String message, Throwable e, AnalysisResult node) {
		this.listener = listener;
		this.message = message;
		this.e = e;
		this.node = node;
	}

	@Override
	public void run() {
		if (listener.shell.isDisposed()) {
			return;
		}
		Dialogs.showErrorWithException(listener.shell, "Analysis failed", message, e);
		// A failure can be reported without a result; in that case only the dialog is shown and
		// the view is left unchanged.
		if(node == null) {
			Logger.error("Analysis failed: result is null");
			return;
		}
		node.setFailed(true);
		listener.view.showResult(node);
	}

}
