/*
 * Turns ref BETWEEN lower AND upper into { ref: { $gte: lower, $lte: upper } } and links it to its
 * negation, an $or of ref < lower and ref > upper, which getCondition returns when NOT is applied.
 */
package t3.utils.query.expression;

import java.util.Arrays;

public class BetweenExpression
		extends PredicateExpression 
		implements HasCondition {

	public BetweenExpression( final Expression ref, final Expression lower, final Expression upper) {
		if (!isIdentifierOrAggregate(ref)) {
			throw new IllegalArgumentException("BETWEEN cannot be applied to " + ref);
		}
		if (!isOperand(lower)) {
			throw new IllegalArgumentException("invalid lower boundary for BETWEEN: " + lower);
		}
		if (!isOperand(upper)) {
			throw new IllegalArgumentException("invalid upper boundary for BETWEEN: " + upper);
		}

		// ofList merges the two one-entry documents into a single map, so both bounds sit under
		// the one ref key.
		this.putEntry(toKey(ref),
				ofList(Arrays.asList(new DocumentExpression[] {
						createUnary("$gte", lower),
						createUnary("$lte", upper) })));

		this.linkTo(DocumentExpression.createUnary("$or",
				new ExpressionList(Arrays.asList(new DocumentExpression[] {
						createFieldComparison(ref, createUnary("$lt", lower)),
						createFieldComparison(ref, createUnary("$gt", upper)) }))));
	}
}
