/*
 * Builds the plan of a sharded explain document. Each shard's sub-document is parsed recursively
 * as a full explain result and hung under one empty TextStage, and any merger pipeline is chained
 * above that stage.
 */
package t3.utils.queryplan;

import static app.utils.MongoHelper.getNestedValueAs;
import static app.utils.MongoHelper.requireNestedValue;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import t3.utils.explain.stage.TextStage;

public class ShardedQueryPlan extends ExplainResult {
    ShardedQueryPlan(DBObject root, PlanContext context) {
        super(root);

        QueryResult stage = new TextStage(context, new BasicDBObject());
        DBObject shards = ((DBObject) requireNestedValue(root, "shards", DBObject.class));
        // Shards are visited in the document's key order, and each is parsed with its name pushed
        // as a scope part that the finally block pops even if parsing throws.
        for (String shardName : shards.keySet()) {
            Object value = shards.get(shardName);
            if (!(value instanceof DBObject)) {
                throw new IllegalArgumentException(String.format("unexpected object in shards: %s", value));
            }
            context.pushScope(shardName);
            try {
                // The recursive parse shares the context, so a failed shard also marks the outer
                // result as failed.
                ExplainResult shardResult = ExplainResult.parseInternal((DBObject) value, context);
                stage.addChild(shardResult.getStage());
            } finally {
                context.popScope();
            }
        }
        BasicDBList mergerPart = ((BasicDBList) getNestedValueAs(root, "splitPipeline.mergerPart", BasicDBList.class));
        if (mergerPart != null) {
            // The merger stages go on top and the shard TextStage becomes the deepest child, so
            // the last merger stage is the root.
            stage = ExplainResult.chainStages(mergerPart, context, stage);
        }
        setStage(stage);
    }
}
