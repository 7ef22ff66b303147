/*
 * MIN aggregate: the constructor accepts only an identifier argument, and toAccumulator builds a
 * $min accumulator over that field path for a $group stage.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

class MinAggregate extends AggregateFunction {

    public MinAggregate(Expression to) {
        super(to);
        if (!isIdentifier(to))
            throw new IllegalArgumentException("argument to MIN must be an identifier");
    }

    @Override
    public String getFunctionName() {
        return "MIN";
    }

    @Override
    public BasicDBObject toAccumulator() {
        /* Mongo uses e.g. {$min:$field} */
        return new BasicDBObject("$min", "$" + getIdentifier());
    }

}
