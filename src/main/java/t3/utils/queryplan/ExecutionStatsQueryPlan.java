/*
 * Builds the plan tree from an explain document that carries executionStats. It parses
 * executionStages under the query's namespace and, when execution failed, inside a failure region
 * of the shared context.
 */
package t3.utils.queryplan;

import static app.utils.MongoHelper.getNestedValueAs;
import static app.utils.MongoHelper.getNestedValueOr;
import static app.utils.MongoHelper.requireNestedValue;

import com.mongodb.DBObject;

class ExecutionStatsQueryPlan extends ExplainResult {
    ExecutionStatsQueryPlan(DBObject root, PlanContext context) {
        super(root);

        // A missing executionSuccess counts as success, so only an explicit false marks the
        // context failed.
        boolean executionSuccess = ((Boolean) getNestedValueOr(root, "executionStats.executionSuccess", Boolean.class, true));
        if (!executionSuccess) {
            context.markFailure();
        }
        // The nested finally blocks undo the context changes in reverse order even if parsing
        // throws: first the scope pushed by setNamespace is popped, then the failure depth is
        // lowered.
        try {
            String namespace = ((String) getNestedValueAs(root, "queryPlanner.namespace", String.class));
            if (namespace != null) {
                context.setNamespace(namespace);
            }
            try {
                DBObject executionStages = ((DBObject) requireNestedValue(root, "executionStats.executionStages", DBObject.class));
                setStage(QueryResult.parseNode(context, executionStages));
            } finally {
                if (namespace != null) {
                    context.popScope();
                }
            }
        } finally {
            if (!executionSuccess) {
                context.endFailure();
            }
        }
    }
}
