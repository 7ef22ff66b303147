/*
 * Plan node drawn as a single LimitStep wrapping itself, with no limit amount read here and no
 * FilterStep added.
 */
package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.queryplan.StagePlanNode;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.LimitStep;

public class ProjectionStage extends StagePlanNode {
	
	public ProjectionStage(PlanContext context, DBObject obj) {
        super(context, obj);    
    }
    
	@Override
    public List<? extends ChartData> getStages() {
		return ImmutableList.of(new LimitStep(this));
	}
}
