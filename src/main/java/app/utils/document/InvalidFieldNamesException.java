/*
 * Collects invalid field names, grouped by the reason they fail, into one map from name to
 * message, and reports that map in toString.
 */
package app.utils.document;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Exception thrown when field names cannot be represented in MongoDB
 */
public class InvalidFieldNamesException extends RuntimeException {
	protected final Map problems = new LinkedHashMap();

	public InvalidFieldNamesException(Collection dollarNames, Collection dottedNames,
			Collection invalidArrayIndexNames, Collection collisions) {
		super("invalid field names for MongoDB");
		// Collisions go in first, so a name that is also in a later group keeps only that later
		// group's message, because each put on the same key replaces the last.
		collisions.forEach(k -> {
			problems.put(k, "field name collision : " + k);
		});
		dollarNames.forEach(k -> {
			problems.put(k, "field names cannot contain '$' : " + k);
		});
		dottedNames.forEach(k -> {
			problems.put(k, "field names cannot contain '.' : " + k);
		});
		invalidArrayIndexNames.forEach(k -> {
			problems.put(k, "invalid array index in dot notation : " + k);
		});
	}

	public Map getProblems() {
		// Callers get a read-only view in insertion order.
		return Collections.unmodifiableMap(problems);
	}

	@Override
	public String toString() {
		return String.format("%s\n\n%s", getMessage(), problems.toString());
	}
}
