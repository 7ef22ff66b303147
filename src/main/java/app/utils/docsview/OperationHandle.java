package app.utils.docsview;

import t3.utils.aj.query.BaseQuery;

/**
 * The handle of one run of a query or operation: tasks are registered under it, and results and
 * progress are matched to the view by it.
 */
public class OperationHandle {
    /**
     * No equals override, so handles compare by identity: two handles for one query still differ.
     */
    private final BaseQuery query;

    /**
     * A handle with no query; getQuery then returns null.
     */
    public OperationHandle() {
        this(null);
    }

    public OperationHandle(BaseQuery query) {
        this.query = query;
    }

    /**
     * Null for an operation that runs no query.
     */
    public BaseQuery getQuery() {
        return query;
    }
}
