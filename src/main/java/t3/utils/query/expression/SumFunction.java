/*
 * SUM aggregate over a single identifier, turned into a MongoDB $sum accumulator that reads the
 * field by path.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

class SumFunction extends AggregateFunction {

    public SumFunction(Expression expression) {
        super(expression);

        // Any argument other than an identifier, such as a literal or a star, is refused when the
        // node is built.
        if (!isIdentifier(expression)) {
            throw new IllegalArgumentException("argument to SUM must be an identifier");
        }
    }

    @Override
    public String getFunctionName() {
        return "SUM";
    }

    @Override
    public BasicDBObject toAccumulator() {
        // If getIdentifier returns price, the accumulator is {"$sum": "$price"}.
        return new BasicDBObject("$sum", "$" + getIdentifier());
    }
}
