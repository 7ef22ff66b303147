package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.DefaultPlanNode;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.SplitMergeStep;

/**
 * Child stage rendered as a single SplitMergeStep. It never gets a filter step.
 */
public class TextStage extends DefaultPlanNode {

	public TextStage(PlanContext context, DBObject obj) {
        super(context, obj);
    }

	@Override
    public List<? extends ChartData>  getStages() {
		return ImmutableList.of(new SplitMergeStep(this));	    
	}

}
