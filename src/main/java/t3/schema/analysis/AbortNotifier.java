/*
 * Runnable posted to the UI thread when an analysis is aborted; it shows the partial result in the
 * listener's view.
 */
package t3.schema.analysis;

import app.stats.histogram.AnalysisResult;

class AbortNotifier implements Runnable {

	final AnalysisResult node;
	final AnalysisListener listener;

	AbortNotifier(AnalysisListener listener, AnalysisResult node) {
		this.listener = listener;
		this.node = node;
	}

	@Override
	public void run() {
		listener.view.showResult(node);
	}

}
