package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

class CountAggregate extends AggregateFunction {

    public CountAggregate(Expression to) {
        super(to);
        // COUNT accepts only an identifier or *, and its accumulator counts rows whether the field
        // is present or not.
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
        // Every document adds one to the count, so COUNT(field) also counts documents where the
        // field is null or missing.
        return new BasicDBObject("$sum", 1);
    }
}
