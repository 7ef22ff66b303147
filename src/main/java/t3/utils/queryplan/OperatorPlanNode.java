/*
 * Abstract plan node named by an operator string: the operator becomes the stage name held by
 * QueryResult and is also kept for getOperator.
 */
package t3.utils.queryplan;

import com.mongodb.DBObject;

public abstract class OperatorPlanNode extends QueryResult {
    private final String operator;

    protected OperatorPlanNode(PlanContext context, String operator, DBObject stats) {
        super(context, stats);
        setStageName(operator);
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }
}
