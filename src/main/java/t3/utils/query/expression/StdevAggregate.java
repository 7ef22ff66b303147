/*
 * Sample standard deviation (STDEV) aggregate: only an identifier argument is accepted, and the
 * accumulator is $stdDevSamp over that field path, which divides by n-1.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

class StdevAggregate extends AggregateFunction {

    public StdevAggregate(Expression to) {
        super(to);
        if (!isIdentifier(to)) {
            throw new IllegalArgumentException("argument to STDEV must be an identifier");
        }
    }

    @Override
    public String getFunctionName() {
        return "STDEV";
    }

    @Override
    public BasicDBObject toAccumulator() {
        /* Mongo uses e.g. {$stdDevSamp:$field} */
        return new BasicDBObject("$stdDevSamp", "$" + getIdentifier());
    }
}
