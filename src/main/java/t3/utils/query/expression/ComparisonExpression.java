/*
 * A comparison such as { price: { $lt: 5 } } that carries its negated form, so that NOT can swap
 * in the paired expression.
 */
package t3.utils.query.expression;

public class ComparisonExpression
		extends PredicateExpression  
		implements HasCondition {

	private ComparisonExpression( final Expression ref, final Expression term,
																		final String op,
																		final DocumentExpression expr) {
		if (!isIdentifierOrAggregate(ref)) {
			throw new IllegalArgumentException("operator cannot be applied to " + ref);
		}
		putEntry(toKey(ref), createUnary(op, term));
		linkTo(expr);
	}

	
	public static ComparisonExpression create( final Expression ref, final Expression term,	final String op) {
		if (!isIdentifierOrAggregate(ref)) {
			throw new IllegalArgumentException("operator cannot be applied to " + ref);
		}
		DocumentExpression expr = null;
		// For $ne the negation is the plain field match { ref: term }. Any other operator takes
		// its opposite from OPPOSITE_OPERATORS, so $lt pairs with $gte, and the outer constructor
		// then links the two.
		if ("$ne".equals(op)) {
			expr = createFieldComparison(ref, term);
		} else {
			expr = new ComparisonExpression(ref, term, (String) OPPOSITE_OPERATORS.get(op), null);
		}
		return new ComparisonExpression(ref, term, op, expr);
	}
}
