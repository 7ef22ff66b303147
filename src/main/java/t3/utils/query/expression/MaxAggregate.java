/*
 * MAX aggregate: the constructor rejects any argument that is not an identifier, and toAccumulator
 * emits a $max over "$" plus that identifier.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

class MaxAggregate extends AggregateFunction {

    public MaxAggregate(Expression to) {
        super(to);
        if (!isIdentifier(to))
            throw new IllegalArgumentException("argument to MAX must be an identifier");
    }

    @Override
    public String getFunctionName() {
        return "MAX";
    }

    @Override
    public BasicDBObject toAccumulator() {
        return new BasicDBObject("$max", "$" + getIdentifier());
    }
}
