package t3.schema.analysis.query;

import org.bson.BSONObject;

import app.stats.histogram.FieldSummary;

/**
 * <p>
 * A pending value of a schema analysis together with the node it is
 * summarized into.
 * </p>
 * 
 *
 */
class QueryTask {

	/**
	 * destination node
	 */
	public final FieldSummary node;

	/**
	 * value to process
	 */
	public final BSONObject value;
	/**
	 * The analysis this task belongs to.
	 */
	final QueryAnalysis owner;

	/**
	 * Constructs a new {@link QueryTask}.
	 * 
	 * @param node
	 *            the node
	 * @param value
	 *            the value
	 */
	QueryTask(QueryAnalysis owner, BSONObject value, FieldSummary node) {
		super();
		this.owner = owner;
		this.value = value;
		this.node = node;
	}
}
