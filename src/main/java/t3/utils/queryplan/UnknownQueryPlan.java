/*
 * Fallback result that wraps the whole document in one UnknownPlanNode when no known explain
 * layout matches.
 */
package t3.utils.queryplan;

import com.mongodb.DBObject;

class UnknownQueryPlan extends ExplainResult {
    UnknownQueryPlan(DBObject root, PlanContext context) {
        super(root);
        setStage(new UnknownPlanNode(context, root));
    }
}
