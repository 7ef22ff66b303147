/*
 * Keeps the text after the first '?' of a URL, or an empty string when there is none, for
 * parameter iteration.
 */
package t3.utils.connman.mongo;

public class QueryString {
	final String query;

	public QueryString(String url) {
		int qmark = url.indexOf("?");
		if (qmark >= 0) {
			query = url.substring(qmark + 1);
		} else {
			// no parameters
			query = "";
		}
	}

	public Iterable parameters() {
		return new QueryParameters(this);
	}
}
