package t3.utils.intellishell.command;

import t3.utils.aj.query.BaseQuery;

/**
 * Result of a find that the program runs itself: the query, paged through in a documents view.
 */
public class DocumentsResult extends ExecutionResult {

	private final BaseQuery query;

	public DocumentsResult(FindCommand command) {
		// With no shell result, hasResult is false and getStatusCode gives 0.
		super(titleOf("Find", command), command, null);
		// The query is read once, at construction.
		this.query = command.getQuery();
	}

	public BaseQuery getQuery() {
		return query;
	}
}
