/*
 * Immutable title, kind and singleton flag for a result tab; the singleton flag is stored
 * independently of the kind's own flag, so the two can differ.
 */
package t3.dataman.aggregation;

class ResultTab {
	final String title;
	private final ResultKind type;
	private final boolean singleton;

	ResultTab(String title, ResultKind type, boolean singleton) {
		this.title = title;
		this.type = type;
		this.singleton = singleton;
	}

	public String getTitle() {
		return title;
	}

	public ResultKind getType() {
		return type;
	}

	public boolean isSingleton() {
		return singleton;
	}

	public static ResultTabBuilder builder() {
		return new ResultTabBuilder();
	}
}
