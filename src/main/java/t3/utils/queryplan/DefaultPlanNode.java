/*
 * Abstract plan node that passes its context and stats straight to QueryResult and adds nothing.
 */
package t3.utils.queryplan;

import com.mongodb.DBObject;

public abstract class DefaultPlanNode extends QueryResult {
    protected DefaultPlanNode(PlanContext context, DBObject stats) {
        super(context, stats);
    }
}
