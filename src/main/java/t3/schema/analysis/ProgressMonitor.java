package t3.schema.analysis;

import java.util.concurrent.FutureTask;

import t3.schema.analysis.query.QueryAnalysis;
import app.solrinia.view.AnalysisTab;

/**
 * <p>
 * Monitors a running {@link FutureTask} and periodically reports the
 * progress of its {@link QueryAnalysis}.
 * 
 *
 */
class ProgressMonitor implements Runnable {
	
	private final QueryAnalysis analysis;
	private final FutureTask future;
	private final AnalysisTab view;
	final SchemaAnalyzer analyzer;

	/**
	 * Constructs a new {@link ProgressMonitor}.
	 * 
	 * @param analysis
	 *            the task to monitor.
	 * @param task
	 *            the task.
	 */
	ProgressMonitor(SchemaAnalyzer analyzer, AnalysisTab view, QueryAnalysis analysis, FutureTask task) {
		this.analyzer = analyzer;
		this.analysis = analysis;
		this.future = task;
		this.view = view;
	}

	@Override
	public void run() {
		try {
			// The first delay keeps short analyses from sending any progress update.
			Thread.sleep(250);
			// Stops when interrupted, when the analysis reports finished, or when the future is
			// cancelled or done; updates come about twice a second.
			while (!Thread.currentThread().isInterrupted() && 
					(!analysis.isFinished() && !future.isCancelled() && !future.isDone())) {
				
				analyzer.refreshProgress(analysis, view);
				
				Thread.sleep(500);
			}
		}catch(InterruptedException e) {
			// Restores the interrupt flag so the thread's owner can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
