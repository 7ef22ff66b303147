/*
 * Base for aggregate calls such as SUM or AVG that take a single identifier argument. fromName
 * maps an SQL function name to its subclass, and the argument becomes the stored value, which
 * getIdentifier and getArgumentIdentifier cast to Identifier. The text form NAME(identifier)
 * serves both for display and as the output field name, while subclasses supply the name and the
 * accumulator document.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

public abstract class AggregateFunction
		extends TableExpression {

	protected AggregateFunction(final Expression expr) {
		super(expr);
	}

	
	public static AggregateFunction fromName(final String name, final ExpressionList exprs)
	{	if (exprs.size() != 1) throw new IllegalArgumentException("aggregate functions support a single argument");
		
		// The match is case-sensitive, so a lower-case "sum" falls to the default branch and
		// throws.
		switch (name) 
		{ case "AVG":
			return new AvgFunction(exprs.get(0));
		  case "COUNT":
			return new CountAggregate(exprs.get(0));
		  case "MAX":
			return new MaxAggregate(exprs.get(0));
		  case "MIN":
			return new MinAggregate(exprs.get(0));
		  case "STDEV":
			return new StdevAggregate(exprs.get(0));
		  case "STDEVP":
			return new StdevPopAggregate(exprs.get(0));
		  case "SUM":
			return new SumFunction(exprs.get(0));
		  default: 
			throw new IllegalArgumentException("aggregate function " + name + " not supported");
		}
	}


	@Override
	public String toString() {
		return this.toExpressionString() + " (AGGREGATE)";
	}


	public String toExpressionString() {
		return this.getFunctionName() + "(" + this.getIdentifier() + ")";
	}


	public abstract String getFunctionName();

	/** The name of the field that holds the aggregate's value, for example "SUM(price)". */
	public String getOutputName() {
		return toExpressionString();
	}


	public String getIdentifier() {
		return ((Identifier) getValue()).getIdentifier();
	}

	public Identifier getArgumentIdentifier()
	{ return (Identifier) getValue(); 
	}

	public abstract BasicDBObject toAccumulator();
	

	@Override
	public void accept(final ExpressionTreeVisitor visit) {
		visit.visitAggregate(this);
	}
}
