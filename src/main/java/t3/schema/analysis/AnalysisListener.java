/*
 * Receives the end-of-analysis callbacks on the analysis thread and hands each one to the UI
 * thread as a notifier runnable. Every callback first drops the view's entry from the analyzer's
 * running tasks. It then queues a notifier only while the display is alive: completion and abort
 * both show the result, and an error shows a dialog.
 */
package t3.schema.analysis;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import t3.schema.analysis.query.QueryListener;
import app.stats.histogram.AnalysisResult;
import app.solrinia.view.AnalysisTab;

class AnalysisListener implements QueryListener {

	final AnalysisTab view;
	final Display display;
	final Shell shell;
	final SchemaAnalyzer analyzer;
	
	AnalysisListener(SchemaAnalyzer analyzer, AnalysisTab view, Display display, Shell shell) {
		this.analyzer = analyzer;
		this.view = view;
		this.display = display;
		this.shell = shell;
	}

	@Override
	public void onComplete(AnalysisResult node) {
		// Done before the disposal check, so the task entry is removed even when the window has
		// already closed.
		analyzer.removeTask(view);

		if(display.isDisposed()) {
			return;
		}
		
		display.asyncExec(new CompleteNotifier(this, node));

	}

	@Override
	public void onAborted(AnalysisResult node, String message) {
		analyzer.removeTask(view);

		if(display.isDisposed()) {
			return;
		}
		
		display.asyncExec(new AbortNotifier(this, node));
	}

	@Override
	public void onError(AnalysisResult node, String message, Throwable e) {
		analyzer.removeTask(view);

		if(display.isDisposed()) {
			return;
		}
		display.asyncExec(new ErrorNotifier(this, message, e, node));
	}

}
