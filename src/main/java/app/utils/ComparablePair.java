/*
 * Pair of comparable values ordered first by the first element and then by the second, so lists of
 * pairs or map entries can be sorted.
 */
package app.utils;

import java.util.Map;

import org.apache.commons.math3.util.Pair;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class ComparablePair extends Pair implements Comparable {

	public ComparablePair(final Pair other) {
		super(other);
	}

	public ComparablePair(final Comparable key, final Comparable value) {
		super(key, value);
	}

	public ComparablePair(Map.Entry entry) {
		this((Comparable)entry.getKey(), (Comparable)entry.getValue());
	}

	public int compareToPair(final ComparablePair o) {
		// Example: (1, "b") against (1, "a") ties on 1, so the second elements decide and the
		// result is positive; a null first or second element throws here.
		final int rc = ((Comparable) getFirst()).compareTo(o.getFirst());
		if (rc == 0) {
			return ((Comparable) getSecond()).compareTo(o.getSecond());
		}
		return rc;
	}

	@Override
	public int compareTo(Object o) {
		// Any argument that is not a ComparablePair throws ClassCastException.
		return compareToPair((ComparablePair) o);
	}
}
