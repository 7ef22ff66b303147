/*
 * Builds the plan of an explain document that holds a top-level stages list, chained so that the
 * last listed stage is the root and the first is the deepest child.
 */
package t3.utils.queryplan;

import static app.utils.MongoHelper.requireNestedValue;

import com.mongodb.BasicDBList;
import com.mongodb.DBObject;

class StagesQueryPlan extends ExplainResult {
    StagesQueryPlan(DBObject root, PlanContext context) {
        super(root);
        BasicDBList stages = ((BasicDBList) requireNestedValue(root, "stages", BasicDBList.class));
        setStage(ExplainResult.chainStages(stages, context, null));
    }
}
