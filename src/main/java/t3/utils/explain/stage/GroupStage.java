/*
 * Plan node shown as a single ShardMergeStep wrapping itself; it reads nothing from its plan
 * object beyond what the StagePlanNode constructor does.
 */
package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.queryplan.StagePlanNode;
import t3.utils.explain.steps.ShardMergeStep;

public class GroupStage extends StagePlanNode {
	
	public GroupStage(PlanContext context, DBObject obj) {
        super(context, obj);    
    }

    @Override
    public List<? extends ChartData> getStages() {
		return ImmutableList.of(new ShardMergeStep(this));
	}

}
