/*
 * Base for stages whose plan object may hold a "filter" document: the constructor reads it once,
 * and the final getStages gets the subclass's steps from createStages and prepends a FilterStep
 * when a filter exists.
 */
package t3.utils.explain.stage;

import com.mongodb.DBObject;

import java.util.List;

import app.utils.MongoHelper;
import t3.utils.queryplan.StagePlanNode;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.FilterStep;

public abstract class FilteredStage extends StagePlanNode {
    
	private final DBObject filter;    

	public FilteredStage(PlanContext context, DBObject obj) {
        super(context, obj);
        this.filter = ((DBObject) MongoHelper.getNestedValueAs(getObject(), "filter", DBObject.class));
    }
	
	@Override
    public final List<? extends ChartData> getStages() {
		List<ChartData> result = createStages();
		// a filter step goes in front of the stage's own steps
		if(filter!=null) {
			result.add(0, new FilterStep(this));
		}
		return result;
	}
	
	/**
	 * Must return a mutable list, because getStages inserts into it at index 0.
	 */
	protected abstract List<ChartData> createStages();
}
