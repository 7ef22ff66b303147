/*
 * Limit stage that reads an optional limitAmount, using 0 when it is absent, and turns it into
 * either a LimitStep followed by a SortStep or a SortStep alone.
 */
package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import app.utils.MongoHelper;
import t3.utils.queryplan.StagePlanNode;
import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.explain.steps.LimitStep;
import t3.utils.explain.steps.SortStep;

public class LimitStage extends StagePlanNode {

	private final long limitAmount; 
	
	public LimitStage(PlanContext context, DBObject obj) {
        super(context, obj); 
        Number limit =  ((Number) MongoHelper.getNestedValueAs(getObject(), "limitAmount", Number.class));
        // Fractional limits are truncated by longValue, so 2.9 becomes 2 and 0.5 becomes 0, and a
        // limit of 0 drops the LimitStep.
        this.limitAmount = (limit != null)? limit.longValue() : 0L;
    }
    
	public long getLimitAmount() {
		return limitAmount;
	}

	@Override
    public List<? extends ChartData> getStages() {
		// A positive limit puts a LimitStep before the SortStep. Zero or a negative
		// limit shows only the SortStep.
		if(getLimitAmount()>0) {
		    return ImmutableList.of(new LimitStep(this), new SortStep(this));
		}
		return ImmutableList.of(new SortStep(this));
	}
}
