package t3.utils.queryplan;

import static app.utils.MongoHelper.getNestedValueAs;
import static app.utils.MongoHelper.getNestedValueOr;

import com.mongodb.BasicDBList;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.explain.stage.AndStage;
import t3.utils.explain.stage.CollectionAclStage;
import t3.utils.explain.stage.CollectionScanStage;
import t3.utils.explain.stage.DocumentScanStage;
import t3.utils.explain.stage.GroupStage;
import t3.utils.explain.stage.IdIndexScanStage;
import t3.utils.explain.stage.IndexScanStage;
import t3.utils.explain.stage.LimitStage;
import t3.utils.explain.stage.MatchStage;
import t3.utils.explain.stage.NamedStage;
import t3.utils.explain.stage.NotStage;
import t3.utils.explain.stage.OperatorStage;
import t3.utils.explain.stage.OrStage;
import t3.utils.explain.stage.ProjectStage;
import t3.utils.explain.stage.ProjectionStage;
import t3.utils.explain.stage.SkipStage;
import t3.utils.explain.stage.SortKeyStage;
import t3.utils.explain.stage.SortStage;
import t3.utils.explain.stage.UnwindStage;

/**
 * One node of a parsed query plan: the stage document, its counters and the nodes that feed it.
 * Each node shows itself as one or more chart steps (getStages).
 */
public abstract class QueryResult {
    private final PlanContext context;
    private final List<QueryResult> children = new ArrayList<>();
    private DBObject object;
    private String stageName;
    // -1 marks a counter the plan does not report.
    private long nReturned = -1;
    private long executionTimeMillis = -1;

    protected QueryResult(PlanContext context, DBObject stats) {
        this.context = context;
        // This is a protected, overridable call made from the constructor; an override runs before
        // the subclass's own field initialisers.
        setStatsWithoutShards(stats);
        // Stays null when the document has no "stage" string, as for pipeline operator nodes.
        this.stageName = (String) getNestedValueAs(stats, "stage", String.class);
    }

    /**
     * Creates the node for a stage document by its "stage" name, or for a pipeline stage by its
     * operator, then parses its input stages as children.
     */
    public static QueryResult parseNode(PlanContext context, DBObject obj) {
        QueryResult node;
        String stage = (String) getNestedValueAs(obj, "stage", String.class);
        if (stage != null) {
            node = createStage(context, stage, obj);
        } else if (obj.keySet().size() == 1 && obj.keySet().iterator().next().startsWith("$")) {
            String operator = obj.keySet().iterator().next();
            node = new OperatorStage(context, operator, obj);
            // A $cursor stage holds the query plan of the documents that enter the pipeline.
            Object value = obj.get(operator);
            if (value instanceof DBObject && ((DBObject) value).containsField("queryPlanner")) {
                // The nested plan is parsed with the same context, and its top stage becomes this
                // node's only child.
                node.addChild(ExplainResult.parseInternal((DBObject) value, context).getStage());
            }
            // The early return means an operator document's inputStage and inputStages are never
            // read.
            return node;
        } else {
            // An unrecognised document becomes a node without children.
            return new UnknownPlanNode(context, obj);
        }
        // inputStage and inputStages are both read, and children are added in that order.
        // Recursion depth follows the depth of the plan.
        DBObject input = (DBObject) getNestedValueAs(obj, "inputStage", DBObject.class);
        if (input != null) {
            node.addChild(parseNode(context, input));
        }
        BasicDBList inputs = (BasicDBList) getNestedValueAs(obj, "inputStages", BasicDBList.class);
        if (inputs != null) {
            for (Object in : inputs) {
                // A non-document entry aborts the whole parse.
                if (!(in instanceof DBObject)) {
                    throw new IllegalArgumentException(String.format("unexpected object in inputStages: %s", in));
                }
                node.addChild(parseNode(context, (DBObject) in));
            }
        }
        return node;
    }

    private static QueryResult createStage(PlanContext context, String stage, DBObject obj) {
        switch (stage) {
            case "COLLSCAN":
                return new CollectionScanStage(context, obj);
            case "FETCH":
                return new DocumentScanStage(context, obj);
            case "IXSCAN":
                return new IndexScanStage(context, obj);
            case "IDHACK":
                return new IdIndexScanStage(context, obj);
            case "GEO_NEAR_2D":
                return new NamedStage(context, obj);
            case "OR":
                return new OrStage(context, obj);
            case "SORT":
                return new LimitStage(context, obj);
            case "SORT_KEY_GENERATOR":
                return new SortKeyStage(context, obj);
            case "LIMIT":
                return new ProjectionStage(context, obj);
            case "SKIP":
                return new SkipStage(context, obj);
            case "PROJECTION":
            case "PROJECTION_DEFAULT":
            case "PROJECTION_SIMPLE":
            case "PROJECTION_COVERED":
                return new SortStage(context, obj);
            case "SHARD_MERGE":
                return new GroupStage(context, obj);
            case "SHARD_MERGE_SORT":
                return new UnwindStage(context, obj);
            case "SHARDING_FILTER":
                return new MatchStage(context, obj);
            case "SINGLE_SHARD":
                return new ProjectStage(context, obj);
            case "SUBPLAN":
                return new CollectionAclStage(context, obj);
            case "TEXT_MATCH":
                return new AndStage(context, obj);
            // Every unlisted stage name falls to the default, so createStage never returns null.
            default:
                return new NotStage(context, obj);
        }
    }

    public PlanContext getContext() {
        return context;
    }

    public DBObject getObject() {
        return object;
    }

    protected void setStatsWithoutShards(DBObject stats) {
        this.object = stats;
    }

    public String getStageName() {
        return stageName;
    }

    protected void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public void addChild(QueryResult child) {
        children.add(child);
    }

    public List<QueryResult> getChildren() {
        return children;
    }

    /** Documents this node returned to its parent, -1 if not reported. */
    public long getDocumentCount() {
        return nReturned;
    }

    protected void setNReturned(long nReturned) {
        this.nReturned = nReturned;
    }

    public long getExecutionTimeMillis() {
        return executionTimeMillis;
    }

    protected void setExecutionTimeMillis(long executionTimeMillis) {
        this.executionTimeMillis = executionTimeMillis;
    }

    public long getDocsExamined() {
        // Returns -1 when the field is missing. Reading it as a Number accepts int and long values
        // alike.
        return ((Number) getNestedValueOr(object, "docsExamined", Number.class, -1)).longValue();
    }

    public long getKeysExamined() {
        return ((Number) getNestedValueOr(object, "keysExamined", Number.class, -1)).longValue();
    }

    /** The chart steps this node is shown as, in display order. */
    public abstract List<? extends ChartData> getStages();
}
