/*
 * Lets a QueryString's parameters be walked by for-each; each iterator() call starts a fresh scan.
 */
package t3.utils.connman.mongo;

import java.util.Iterator;

class QueryParameters implements Iterable {
	final QueryString query;

	QueryParameters(QueryString query) {
		this.query = query;
	}

	@Override
	public Iterator iterator() {
		return new QueryParameterIterator(this);
	}
}
