/*
 * Represents the SQL AVG aggregate: construction rejects any operand that is not an identifier,
 * and toAccumulator renders it as a MongoDB $avg over that field.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

class AvgFunction extends AggregateFunction {

	public AvgFunction(Expression operand) {
		super(operand);
		
		if (!isIdentifier(operand))
			throw new IllegalArgumentException("argument to AVG must be an identifier");
	}

	@Override
	public String getFunctionName() {
		return "AVG";
	}

	@Override
	public BasicDBObject toAccumulator() {
		return new BasicDBObject("$avg", "$" + getIdentifier());
	}
	
}
