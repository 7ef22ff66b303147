package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.explain.ChildStage;
import t3.utils.explain.ExplainContext;
import t3.utils.explain.steps.TextStep;

/**
 * Child stage rendered as a single TextStep. It never gets a filter step.
 */
public class TextStage extends ChildStage {

	public TextStage(ExplainContext context, DBObject obj) {
        super(context, obj);
    }

	@Override
    public List<? extends ChartData>  getStages() {
		return ImmutableList.of(new TextStep(this));	    
	}

}
