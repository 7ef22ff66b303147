package t3.utils.connman.mongo;

import java.util.Iterator;

class QueryParameterIterator implements Iterator {
	int position;
	final QueryParameters owner;

	QueryParameterIterator(QueryParameters owner) {
		this.owner = owner;
		position = 0;
	}

	@Override
	public boolean hasNext() {
		// An empty query has no parameters; a trailing '&' adds no empty one at the end.
		return position < owner.query.query.length();
	}

	@Override
	public String next() {
		StringBuilder r = new StringBuilder();
		for (; this.position < owner.query.query.length(); ) {
			// "&amp;" is read as a literal '&' in the value; it is checked before a bare '&' so it
			// never splits a parameter.
			if (owner.query.query.substring(this.position).startsWith("&amp;")) {
				// pull in an escaped ampersand and continue
				r.append('&');
				this.position += "&amp;".length();
			} else if (owner.query.query.charAt(this.position) == '&'
						|| owner.query.query.charAt(this.position) == ';') {
				// a literal ampersand ends the parameter
				// be lax and allow a semicolon here too
				this.position++;
				return r.toString();
			} else {
				r.append(owner.query.query.charAt(this.position));
				this.position++;
			}
		}
		// Reached at the end of the query; past the end it returns "" rather than throwing
		// NoSuchElementException.
		return r.toString();
	}

	@Override
	public void remove() {
		// ignore
	}
}
