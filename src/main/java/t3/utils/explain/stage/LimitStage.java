package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import app.utils.MongoHelper;
import t3.utils.explain.BaseStage;
import t3.utils.explain.ChartData;
import t3.utils.explain.ExplainContext;
import t3.utils.explain.stage.steps.LimitStageStep;
import t3.utils.explain.steps.SplitMergeStep;

public class LimitStage extends BaseStage {

	private final long limitAmount; 
	
	public LimitStage(ExplainContext context, DBObject obj) {
        super(context, obj); 
        Number limit =  MongoHelper.getNestedValueAs(getObject(), "limitAmount", Number.class);
        // A missing limitAmount becomes 0, which getStages treats as no limit.
        this.limitAmount = (limit != null)? limit.longValue() : 0L;
    }
    
	public long getLimitAmount() {
		return limitAmount;
	}

	@Override
    public List<? extends ChartData> getStages() {
		// A positive limit puts a SplitMergeStep before the LimitStageStep. Zero or a negative
		// limit shows only the LimitStageStep.
		if(getLimitAmount()>0) {
		    return ImmutableList.of(new SplitMergeStep(this), new LimitStageStep(this));
		}
		return ImmutableList.of(new LimitStageStep(this));
	}
}
