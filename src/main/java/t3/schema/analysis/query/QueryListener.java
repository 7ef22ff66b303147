/*
 * Callbacks a schema analysis uses to report completion, abort or failure, each with its result.
 */
package t3.schema.analysis.query;

import app.stats.histogram.AnalysisResult;

public interface QueryListener {

	public void onComplete(AnalysisResult node);

	public void onAborted(AnalysisResult node, String message);

	public void onError(AnalysisResult node, String message, Throwable t);

}
