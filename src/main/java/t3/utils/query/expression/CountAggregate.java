/*
 * Builds the COUNT aggregate for a MongoDB $group. The argument must be an identifier or *; the
 * star form reports * as its identifier and no argument identifier, so resolution checks skip it.
 */
package t3.utils.query.expression;

import java.util.Arrays;

import com.mongodb.BasicDBObject;

class CountAggregate extends AggregateFunction {

    public CountAggregate(Expression to) {
        super(to);
        // COUNT accepts only an identifier or *.
        if (!isIdentifier(to) && !(to instanceof StarExpression))
            throw new IllegalArgumentException("argument to COUNT must be an identifier or '*'");
    }

    @Override
    public String getFunctionName() {
        return "COUNT";
    }

    @Override
    public String getIdentifier() {
        if (getValue() instanceof StarExpression)
            return "*";
        return super.getIdentifier();
    }
    @Override
    public Identifier getArgumentIdentifier() {
        if (getValue() instanceof StarExpression)
            return null;
        return super.getArgumentIdentifier();
    }

    @Override
    public BasicDBObject toAccumulator() {
        // Every document adds one to COUNT(*); COUNT(field) skips documents where the field is
        // null or missing.
        if (getValue() instanceof StarExpression)
            return new BasicDBObject("$sum", 1);
        // $ifNull turns a missing field into null so one $eq against null covers both cases; $cond
        // yields 0 for those and 1 otherwise, and $sum adds the results.
        return new BasicDBObject("$sum", new BasicDBObject("$cond", Arrays.asList(new BasicDBObject("$eq",
                Arrays.asList(new BasicDBObject("$ifNull", Arrays.asList("$" + getIdentifier(), null)), null)), 0, 1)));
    }
}
