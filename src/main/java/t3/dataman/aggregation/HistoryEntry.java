/*
 * Wraps one aggregation script text that is never null. Equality and hashing use the text alone,
 * which lets the history drop duplicates. toMap and the map constructor convert to and from the
 * saved form with its single aggregation key.
 */
package t3.dataman.aggregation;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

class HistoryEntry {
	private String text;

	HistoryEntry(String text) {
		setText(text);
	}

	HistoryEntry(Map<String, String> entry) {
		if (entry == null || !entry.containsKey("aggregation")) {
			throw new IllegalArgumentException("Map does not contain aggregation key-value pair!");
		} else {
			setText(entry.get("aggregation"));
		}
	}

	Map<String, String> toMap() {
		return Collections.singletonMap("aggregation", text);
	}

	private void setText(String text) {
		if (text == null) {
			throw new IllegalArgumentException("Aggregation cannot be null!");
		}
		this.text = text;
	}

	boolean contains(String filter) {
		if (filter == null) {
			return false;
		}
		// Matching is a case-sensitive substring test; e.g. the filter $match finds any script
		// containing that text.
		return this.text.contains(filter);
	}

	@Override
	public String toString() {
		return this.text;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		HistoryEntry that = (HistoryEntry) o;
		return Objects.equals(text, that.text);
	}

	@Override
	public int hashCode() {
		return Objects.hash(text);
	}
}
