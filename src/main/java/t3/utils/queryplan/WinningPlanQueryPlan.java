/*
 * Builds the plan from queryPlanner.winningPlan when there are no execution stats, no stages and
 * no shards, parsing it under the query namespace when one is given.
 */
package t3.utils.queryplan;

import static app.utils.MongoHelper.getNestedValueAs;
import static app.utils.MongoHelper.requireNestedValue;

import com.mongodb.DBObject;

class WinningPlanQueryPlan extends ExplainResult {
    WinningPlanQueryPlan(DBObject root, PlanContext context) {
        super(root);
        String namespace = ((String) getNestedValueAs(root, "queryPlanner.namespace", String.class));
        if (namespace != null) {
            context.setNamespace(namespace);
        }
        // setNamespace pushes a scope part, so the finally block pops it only when a namespace was
        // set, even if parsing throws.
        try {
            DBObject plan = ((DBObject) requireNestedValue(root, "queryPlanner.winningPlan", DBObject.class));
            setStage(QueryResult.parseNode(context, plan));
        } finally {
            if (namespace != null) {
                context.popScope();
            }
        }
    }
}
