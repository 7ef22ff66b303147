/*
 * Stage for an _id lookup: the constructor records the scope name and docsExamined, then estimates
 * cost from the size of the "_id_" index, and the chart is one IdHackStep. It never gets a
 * FilterStep, because it extends StagePlanNode directly.
 */
package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import app.utils.MongoHelper;
import t3.utils.queryplan.StagePlanNode;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.IdHackStep;

public class IdIndexScanStage extends StagePlanNode implements StatisticsSource {

    private final String displayName;
    private final long docsExamined;
    private final long estimatedCost;

    public IdIndexScanStage(PlanContext context, DBObject obj) {
        super(context, obj);
        this.displayName = context.getScope();
        this.docsExamined = ((Number) MongoHelper.getNestedValueOr(getObject(), "docsExamined", Number.class, -1)).longValue();
        // docsExamined serves as the scan size here; a missing value (-1) or zero is returned
        // unchanged as the cost.
        this.estimatedCost = estimateIndexCost(context.getDatabaseName(), context.getCollectionName(), "_id_", docsExamined);
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public long getDocsExamined() {
        return this.docsExamined;
    }

    public long getEstimatedCost() {
        return this.estimatedCost;
    }

	@Override
    public List<? extends ChartData> getStages() {
		return ImmutableList.of(new IdHackStep(this));
	}
}
