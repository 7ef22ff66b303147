/*
 * Counters shared by summary nodes such as FieldSummary: total count, global probability,
 * containing-document count and free-text comments.
 */
package app.stats.histogram.model;

public class SummaryBase {
	public long count;
	public double globalProbability;
	public long containingDocumentCount;
	public String comments;

	/**
	 * Copies all four fields onto target. Because the method is final, subclasses cannot change
	 * it.
	 */
	final void copyTo(final SummaryBase target) {
		target.count = this.count;
		target.globalProbability = this.globalProbability;
		target.containingDocumentCount = this.containingDocumentCount;
		target.comments = this.comments;
	}

}
