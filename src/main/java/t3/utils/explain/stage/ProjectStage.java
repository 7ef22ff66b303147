/*
 * Builds its chart as a new immutable one-element list on each getStages call, so callers cannot
 * add a FilterStep or any other step to it.
 */
package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.queryplan.StagePlanNode;
import t3.utils.explain.steps.SingleShardStep;

/**
 * Parent stage rendered as a single SingleShardStep, whatever its children are.
 */
public class ProjectStage extends StagePlanNode {
	
	public ProjectStage(PlanContext context, DBObject obj) {
        super(context, obj);
    }   
    
	@Override
    public List<? extends ChartData> getStages() {
		return ImmutableList.of(new SingleShardStep(this));
	}

}
