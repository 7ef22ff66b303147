/*
 * Turns a MongoDB explain document into a tree of QueryResult nodes. parse and parseExecution each
 * build a PlanContext, and parseInternal picks a subclass by which field the document has. Each
 * subclass constructor parses its part of the document and stores the root node with setStage. One
 * context is shared by the whole parse, so nested parts such as shards push and pop scope on it,
 * and the failed flag is read from it only after parsing ends.
 */
package t3.utils.queryplan;

import com.mongodb.BasicDBList;
import com.mongodb.DBObject;

import org.pmw.tinylog.Logger;

import app.utils.MongoHelper;
import app.utils.connman.ConnectionCache;
import t3.utils.bson.text.QueryPlanFormatter;

public class ExplainResult {
    private final DBObject root;
    private QueryResult stage;
    /**
     * Copied from the context after the subclass has parsed, so it reflects a failure marked
     * anywhere in the tree, including inside nested shard results.
     */
    private boolean failed;

    public static ExplainResult parse(DBObject root, ConnectionCache connection) {
        return parseInternal(root, new PlanContext(root, connection));
    }

    public static ExplainResult parseExecution(DBObject root, DBObject stats) {
        return parseInternal(root, new PlanContext(root, stats));
    }

    static ExplainResult parseInternal(DBObject root, PlanContext context) {
        // The whole document is formatted for the debug log before any parsing is done.
        String formatted = new QueryPlanFormatter().format(root).text;
        Logger.debug(String.format("parsing query plan:\n%s", formatted));

        ExplainResult result;
        // The checks run in this order and the first field found decides:
        // executionStats.executionStages, then a top-level stages list, then shards, then
        // queryPlanner.winningPlan. A document with none of these becomes an UnknownQueryPlan, and
        // a document with both shards and executionStats is parsed as execution stats.
        if (MongoHelper.getNestedValueAs(root, "executionStats.executionStages", DBObject.class) != null) {
            result = new ExecutionStatsQueryPlan(root, context);
        } else if (MongoHelper.getNestedValueAs(root, "stages", BasicDBList.class) != null) {
            result = new StagesQueryPlan(root, context);
        } else if (MongoHelper.getNestedValueAs(root, "shards", DBObject.class) != null) {
            result = new ShardedQueryPlan(root, context);
        } else if (MongoHelper.getNestedValueAs(root, "queryPlanner.winningPlan", DBObject.class) != null) {
            result = new WinningPlanQueryPlan(root, context);
        } else {
            result = new UnknownQueryPlan(root, context);
        }

        result.failed = context.isFailed();
        Logger.debug("\n" + result.getText());
        return result;
    }

    protected ExplainResult(DBObject root) {
        this.root = root;
    }

    public DBObject getRoot() {
        return root;
    }

    protected void setStage(QueryResult stage) {
        this.stage = stage;
    }

    public QueryResult getStage() {
        return stage;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Links a list of stages into a single chain and returns its head. The list is walked from the
     * end, so the last element becomes the head, each earlier element becomes the child of the one
     * after it, and endChild hangs below the element at index 0. For [A, B, C] with end child E
     * the chain is C -> B -> A -> E, and an empty list returns endChild itself, which may be null.
     */
    static QueryResult chainStages(BasicDBList stages, PlanContext context, QueryResult endChild) {
        QueryResult stage = null;
        QueryResult first = null;
        QueryResult last = null;
        for (int i = stages.size() - 1; i >= 0; i--) {
            Object object = stages.get(i);
            // Any element that is not a document aborts the whole chain with
            // IllegalArgumentException.
            if (!(object instanceof DBObject)) {
                throw new IllegalArgumentException(String.format("unexpected object in stages: %s", object));
            }
            stage = QueryResult.parseNode(context, (DBObject) object);
            if (first == null) {
                first = stage;
            } else {
                last.addChild(stage);
            }
            last = stage;
        }
        // After the loop, stage holds the node for index 0, which is the deepest node in the
        // chain.
        if (stage == null) {
            return endChild;
        }
        if (endChild != null) {
            stage.addChild(endChild);
        }
        return first;
    }

    /**
     * The explain output as indented text.
     */
    public String getText() {
        // Formats the document again on each call; the text is not cached.
        return new QueryPlanFormatter().format(root).text;
    }
}
