/*
 * Captures a fetch stage's scope name, its docsExamined count and a collection-based cost estimate
 * once in the constructor, then draws it as a FetchStep, led by a FilterStep when the plan object
 * has a filter.
 */
package t3.utils.explain.stage;

import com.google.common.collect.Lists;
import com.mongodb.DBObject;

import java.util.List;

import app.utils.MongoHelper;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.FetchStep;

public class DocumentScanStage extends FilteredStage implements StatisticsSource {

    private final String displayName;
    private final long docsExamined;
    private final long estimatedCost;

    public DocumentScanStage(PlanContext context, DBObject obj) {
        super(context, obj);
        this.displayName = context.getScope();
        this.docsExamined = ((Number) MongoHelper.getNestedValueOr(getObject(), "docsExamined", Number.class, -1)).longValue();
        // Cost is docsExamined times the collection's avgObjSize; for example, 200 docs at 512
        // bytes gives 102400, and the result is -1 when the count or the statistics are missing.
        this.estimatedCost = estimateCollectionCost(context.getDatabaseName(), context.getCollectionName(), this.docsExamined);
    }

    public String getDisplayName() {
        return displayName;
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
        return Lists.newArrayList(new FetchStep(this));
    }

}
