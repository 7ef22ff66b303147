/*
 * Population standard deviation (STDEVP) aggregate: it accepts only an identifier and maps to
 * $stdDevPop, which divides by n rather than the n-1 of $stdDevSamp.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

class StdevPopAggregate extends AggregateFunction {

    public StdevPopAggregate(Expression to) {
        super(to);
        if (!isIdentifier(to)) {
            throw new IllegalArgumentException("argument to STDEVP must be an identifier");
        }
    }

    @Override
    public String getFunctionName() {
        return "STDEVP";
    }

    @Override
    public BasicDBObject toAccumulator() {
        return new BasicDBObject("$stdDevPop", "$" + getIdentifier());
    }
}
