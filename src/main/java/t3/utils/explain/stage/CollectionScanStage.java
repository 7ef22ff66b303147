/*
 * Reads a collection-scan entry once, at construction: the scope name, the required direction, the
 * docsExamined count and a byte-cost estimate from StatisticsSource. FilteredStage then puts a
 * FilterStep in front of the CollectionScanStep when the plan carries a filter.
 */
package t3.utils.explain.stage;

import com.google.common.collect.Lists;
import com.mongodb.DBObject;

import java.util.List;

import app.utils.MongoHelper;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.CollectionScanStep;

public class CollectionScanStage extends FilteredStage implements StatisticsSource {
    private final String displayName;
    private final String direction;
    private final long docsExamined;
    private final long estimatedCost;

    public CollectionScanStage(PlanContext context, DBObject obj) {
        super(context, obj);
        this.displayName = context.getScope();
        this.direction = ((String) MongoHelper.requireNestedValue(getObject(), "direction", String.class));
        // A missing docsExamined becomes -1, which makes estimateCollectionCost return -1 as well.
        this.docsExamined = ((Number) MongoHelper.getNestedValueOr(getObject(), "docsExamined", Number.class, -1)).longValue();
        this.estimatedCost = estimateCollectionCost(context.getDatabaseName(), context.getCollectionName(), docsExamined);
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isForward() {
        // Any direction other than exactly "forward" counts as backward.
        return direction.equals("forward");
    }

    @Override
    public long getDocsExamined() {
        return docsExamined;
    }

    public long getEstimatedCost() {
        return estimatedCost;
    }

    @Override
    protected List<ChartData> createStages() {
        return Lists.newArrayList(new CollectionScanStep(this));
    }
}
