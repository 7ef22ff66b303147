/*
 * Operator node drawn as one AggregationStep whose label is the operator name with a single
 * leading "$" removed.
 */
package t3.utils.explain.stage;

import com.google.common.collect.ImmutableList;
import com.mongodb.DBObject;

import java.util.List;

import t3.utils.explain.ChartData;
import t3.utils.queryplan.PlanContext;
import t3.utils.queryplan.OperatorPlanNode;
import t3.utils.explain.steps.AggregationStep;

public class OperatorStage extends OperatorPlanNode {
    public OperatorStage(PlanContext context, String operator, DBObject obj) {
       super(context, operator, obj);
    }

	@Override
    public List<? extends ChartData> getStages() {
	    String op = getOperator();
	    // Only one "$" is stripped, so "$match" becomes "match" and "$$x" becomes "$x".
	    if (op.startsWith("$")) {
	    	op = op.substring(1);
	    }
	    return ImmutableList.of(new AggregationStep(op, this));
    }
}
