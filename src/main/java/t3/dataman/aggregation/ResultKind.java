/*
 * Kinds of result shown in the view, each flagged as singleton or not; only QUERY_RESULTS is not.
 */
package t3.dataman.aggregation;

public enum ResultKind {
	QUERY_RESULTS(false),
	QUERY_CODE_RESULTS(true),
	EXPLAIN_RESULTS(true);

	private boolean singleton;

	ResultKind(boolean isSingleton) {
		this.singleton = isSingleton;
	}

	public boolean isSingleton() {
		return singleton;
	}
}
