/*
 * Abstract plan node for a stats document that has a "stage" field. It reads the stage name, the
 * returned count and the time, and for sharded stats it parses each shard's plan as a child. A
 * shard's namespace is found by matching its name against queryPlanner.winningPlan.shards of the
 * context root. Each shard is then parsed under its shard and namespace scope, and inside a
 * failure region when the shard reports failure.
 */
package t3.utils.queryplan;

import static app.utils.MongoHelper.getNestedValueAs;
import static app.utils.MongoHelper.getNestedValueOr;
import static app.utils.MongoHelper.requireNestedValue;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

public abstract class StagePlanNode extends QueryResult {
    protected StagePlanNode(PlanContext context, DBObject stats) {
        super(context, stats);

        setStageName(((String) requireNestedValue(stats, "stage", String.class)));

        // Absent counts fall back to -1. Time prefers executionTimeMillis, then
        // executionTimeMillisEstimate, and falls back to -1 when neither is present.
        setNReturned(((Number) getNestedValueOr(stats, "nReturned", Number.class, -1)).longValue());
        // Stages of executionStats report only an estimate of their time.
        setExecutionTimeMillis(((Number) getNestedValueOr(stats, "executionTimeMillis", Number.class,
                getNestedValueOr(stats, "executionTimeMillisEstimate", Number.class, -1))).longValue());

        // A single shard object takes precedence, and the shards list is read only when there is
        // no shard field.
        DBObject shard = ((DBObject) getNestedValueAs(stats, "shard", DBObject.class));
        if (shard != null) {
            addShardStats(context, shard);
        } else {
            BasicDBList shards = ((BasicDBList) getNestedValueAs(stats, "shards", BasicDBList.class));
            if (shards != null) {
                for (Object shardObj : shards) {
                    if (!(shardObj instanceof DBObject)) {
                        throw new IllegalArgumentException(String.format("invalid object in shards: %s", shardObj));
                    }
                    addShardStats(context, (DBObject) shardObj);
                }
            }
        }
    }

    /**
     * Removes the shards list from a new BasicDBObject built from the stats, so the stats kept for
     * this node leave out the per-shard detail that becomes child nodes; the document passed in is
     * not changed.
     */
    @Override
    protected void setStatsWithoutShards(DBObject stats) {
        BasicDBObject copy = new BasicDBObject(stats.toMap());
        copy.remove("shards");
        super.setStatsWithoutShards(copy);
    }

    /**
     * The first entry in the root's winning-plan shard list whose shardName matches supplies the
     * namespace, and no match throws IllegalArgumentException.
     */
    private void addShardStats(PlanContext context, DBObject shardStats) {
        String shardName = ((String) requireNestedValue(shardStats, "shardName", String.class));
        String namespace = null;
        BasicDBList queryShards = ((BasicDBList) requireNestedValue(context.getRoot(), "queryPlanner.winningPlan.shards", BasicDBList.class));
        for (Object shardObj : queryShards) {
            if (!(shardObj instanceof DBObject)) {
                throw new IllegalArgumentException(String.format("invalid object in shard list: %s", shardObj));
            }
            DBObject shard = (DBObject) shardObj;
            if (((String) requireNestedValue(shard, "shardName", String.class)).equals(shardName)) {
                namespace = ((String) requireNestedValue(shard, "namespace", String.class));
                break;
            }
        }
        if (namespace == null) {
            throw new IllegalArgumentException(String.format("no information on shard \"%s\"", shardName));
        }

        // A missing executionSuccess counts as success. markFailure runs before the outer try, so
        // the outer finally balances it with endFailure.
        boolean executionSuccess = ((Boolean) getNestedValueOr(shardStats, "executionSuccess", Boolean.class, true));
        if (!executionSuccess) {
            context.markFailure();
        }
        // Two scope parts are pushed, the shard name and then the namespace (for example
        // "s1.shop.orders"), and the inner finally pops both even if parsing throws.
        try {
            context.pushScope(shardName);
            context.setNamespace(namespace);
            try {
                // Execution stages are preferred; without them the shard's winningPlan is
                // required.
                DBObject executionStages = ((DBObject) getNestedValueAs(shardStats, "executionStages", DBObject.class));
                if (executionStages != null) {
                    addChild(QueryResult.parseNode(context, executionStages));
                } else {
                    addChild(QueryResult.parseNode(context, ((DBObject) requireNestedValue(shardStats, "winningPlan", DBObject.class))));
                }
            } finally {
                context.popScope(); // namespace
                context.popScope(); // shardName
            }
        } finally {
            if (!executionSuccess) {
                context.endFailure();
            }
        }
    }
}
