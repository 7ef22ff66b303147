/*
 * Classification whose per-name FieldSummary children live in a HashMap that starts empty.
 */
package app.stats.histogram.model;

import java.util.HashMap;
import java.util.Map;

public class FieldMapSummary extends Classification {
	public Map<String, FieldSummary> fields;

	public FieldMapSummary() {
		fields = new HashMap<>();
	}
}
