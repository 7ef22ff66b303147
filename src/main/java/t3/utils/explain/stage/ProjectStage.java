package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.explain.ExplainContext;
import t3.utils.explain.ParentStage;
import t3.utils.explain.steps.SkipStep;

/**
 * Parent stage rendered as a single SkipStep, whatever its children are.
 */
public class ProjectStage extends ParentStage {
	
	public ProjectStage(ExplainContext context, DBObject obj) {
        super(context, obj);
    }   
    
	@Override
    public List<? extends ChartData> getStages() {
		return ImmutableList.of(new SkipStep(this));
	}

}
