/*
 * Wraps a schema analysis as a cancellable future task. Cancelling first raises the analysis's own
 * abort flag, so its document loop stops even if no thread interrupt reaches it, and then cancels
 * the task itself.
 */
package t3.schema.analysis;

import java.util.concurrent.FutureTask;

import org.pmw.tinylog.Logger;

import t3.schema.analysis.query.QueryAnalysis;

class AnalysisFuture extends FutureTask {
	
		final QueryAnalysis analysis;
		final SchemaAnalyzer analyzer;

		AnalysisFuture(SchemaAnalyzer analyzer, Runnable runnable, Object result, QueryAnalysis analysis) {
			super(runnable, result);
			this.analyzer = analyzer;
			this.analysis = analysis;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			Logger.debug("Cancelling schema analysis");
			analysis.cancel();
			return super.cancel(mayInterruptIfRunning);
		}

	}
