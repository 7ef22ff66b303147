/*
 * Index-scan stage that takes the required index name and direction plus keysExamined from its
 * plan object, names itself scope.indexName, and estimates cost from that index's size statistics.
 * Its chart is an IndexScanStep, with a FilterStep in front when FilteredStage finds a filter.
 */
package t3.utils.explain.stage;

import com.google.common.collect.Lists;
import com.mongodb.DBObject;

import java.util.List;

import app.utils.MongoHelper;
import app.utils.ValueCodec;
import t3.utils.bson.text.QueryPlanFormatter;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.IndexScanStep;

public class IndexScanStage extends FilteredStage implements StatisticsSource {

	private static ValueCodec planFormatter = new QueryPlanFormatter();
	
    private final String displayName;
    private final String direction;
    private final long keysExamined;
    private final long estimatedCost;
	
    public IndexScanStage(PlanContext context, DBObject obj) {
        super(context, obj);
        String indexName = ((String) MongoHelper.requireNestedValue(getObject(), "indexName", String.class));
        // For example, a scope of "orders" and an index "status_1" give "orders.status_1".
        this.displayName = String.format("%s.%s", context.getScope(), indexName);
        this.direction = ((String) MongoHelper.requireNestedValue(getObject(), "direction", String.class));
        // A missing keysExamined becomes -1, which estimateIndexCost passes straight through as
        // the cost.
        this.keysExamined = ((Number) MongoHelper.getNestedValueOr(getObject(), "keysExamined", Number.class, -1)).longValue();
        this.estimatedCost = estimateIndexCost(context.getDatabaseName(), context.getCollectionName(), indexName, keysExamined);
    }

    public boolean isForward() {
        // Only the exact string "forward" counts as forward.
        return direction.equals("forward");
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public long getKeysExamined() {
        return keysExamined;
    }

    public long getEstimatedCost() {
        return estimatedCost;
    }

	@Override
    protected List<ChartData> createStages() {
		return Lists.newArrayList(new IndexScanStep(this));
    }
    
}
