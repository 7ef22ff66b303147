/*
 * Summary node for one named field, carrying scores, a label and a HashMap of nested subfield
 * summaries. It can take its four SummaryBase values from another summary.
 */
package app.stats.histogram.model;

import java.util.HashMap;
import java.util.Map;

public class FieldSummary extends SummaryBase {
	public String name;
	public Map<String, FieldSummary> subfields;
	public double minScore;
	public double maxScore;
	public String label;

	public FieldSummary() {
		subfields = new HashMap<>();
	}

	/**
	 * Mirrors SummaryBase.copyTo, pulling count, probability, document count and comments from
	 * source.
	 */
	final void copyBaseFrom(final SummaryBase source) {
		this.count = source.count;
		this.globalProbability = source.globalProbability;
		this.containingDocumentCount = source.containingDocumentCount;
		this.comments = source.comments;
	}
}
