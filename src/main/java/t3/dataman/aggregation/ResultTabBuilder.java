/*
 * Fluent builder for ResultTab, with defaults of an empty title, QUERY_RESULTS and not singleton;
 * withType does not change the singleton flag, so set both when needed.
 */
package t3.dataman.aggregation;

public class ResultTabBuilder {
	private String title = "";
	private ResultKind type = ResultKind.QUERY_RESULTS;
	private boolean singleton = false;

	public ResultTabBuilder withTitle(String title) {
		this.title = title;
		return this;
	}

	public ResultTabBuilder withType(ResultKind type) {
		this.type = type;
		return this;
	}

	public ResultTabBuilder withSingleton(boolean singleton) {
		this.singleton = singleton;
		return this;
	}

	public ResultTab build() {
		return new ResultTab(title, type, singleton);
	}
}
