/*
 * Runnable posted to the UI thread after a successful analysis; it shows the finished result in
 * the listener's view.
 */
package t3.schema.analysis;

import app.stats.histogram.AnalysisResult;

class CompleteNotifier implements Runnable {

	final AnalysisResult node;
	final AnalysisListener listener;

	CompleteNotifier(AnalysisListener listener, AnalysisResult node) {
		this.listener = listener;
		this.node = node;
	}

	@Override
	public void run() {
		listener.view.showResult(node);
	}

}
