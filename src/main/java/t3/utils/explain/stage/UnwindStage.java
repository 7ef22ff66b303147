/*
 * Plan node drawn as a single ShardMergeSortStep wrapping itself; nothing extra is read from its
 * plan object, and no FilterStep is added.
 */
package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.queryplan.StagePlanNode;
import t3.utils.explain.steps.ShardMergeSortStep;

public class UnwindStage extends StagePlanNode {
    public UnwindStage(PlanContext context, DBObject obj) {
        super(context, obj);    
    }
    
	@Override
    public List<? extends ChartData> getStages() {
		return ImmutableList.of(new ShardMergeSortStep(this));
	}
}
