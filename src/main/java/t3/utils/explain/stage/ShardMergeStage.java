/*
 * Plan node drawn as a single SortBufferStep wrapping itself; the constructor only passes the
 * context and plan object to StagePlanNode.
 */
package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.queryplan.StagePlanNode;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.SortBufferStep;

public class ShardMergeStage extends StagePlanNode {

    public ShardMergeStage(PlanContext context, DBObject obj) {
        super(context, obj);

    }

	@Override
    public List<? extends ChartData> getStages() {
	    return ImmutableList.of(new SortBufferStep(this));
    }

}
