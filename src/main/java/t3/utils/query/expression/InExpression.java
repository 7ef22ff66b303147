/*
 * Builds ref IN (values) as { ref: { $in: [values] } } and links a negated form that wraps the
 * same $in list in $not. A single non-list argument is wrapped in a one-element list, and each
 * value must pass isOperand.
 */
package t3.utils.query.expression;

import java.util.Collections;

public class InExpression extends PredicateExpression implements HasCondition {

	public InExpression(final Expression ref, final Expression arg) {
			ExpressionList list;
		if (!isIdentifierOrAggregate(ref)) {
			throw new IllegalArgumentException("IN cannot be applied to " + ref);
		}
		if (arg instanceof ExpressionList) {
			list = (ExpressionList) arg;
		} else {
			list = new ExpressionList(Collections.<Expression> singleton((Expression) arg));
		}
		list.forEach((item) -> {
			if (!isOperand(item)) {
				throw new IllegalArgumentException("invalid IN value: " + item);
			}
		});
		this.putEntry(toKey(ref), createUnary("$in", list));
		this.linkTo(createFieldComparison(ref, createUnary("$not", createUnary("$in", list))));
	}
}
