/*
 * Builds an $and or $or document whose single entry maps the operator key to its list of terms. A
 * nested AndOrExpression with the same operator has its terms lifted into this list, so AND(a,
 * AND(b, c)) becomes AND(a, b, c). One level of lifting is enough because a nested expression
 * flattened its own terms when it was constructed.
 */
package t3.utils.query.expression;

import java.util.List;
import java.util.stream.Collectors;

public class AndOrExpression
		extends PredicateExpression  {
	String operator;
	ExpressionList terms;

	public AndOrExpression( final String op, final ExpressionList e) {	this.operator = op;
		this.terms = flatten(e);
		putEntry(DocumentEntryKey.ofOperator(op), this.terms);
	}

	// terms of nested expressions with the same operator are merged into this one
	public ExpressionList flatten( final ExpressionList esIn) {
		final ExpressionList esOut = new ExpressionList();
		for (final Expression e : esIn) {
			// Every term must already be a document expression, so literals or bare identifiers
			// are rejected here.
			if (!(e instanceof DocumentExpression)) {	throw new IllegalArgumentException("not an ObjectExpression: " + e);
			}
			if (e instanceof AndOrExpression) { final AndOrExpression aoe = (AndOrExpression) e;
				if (aoe.operator == this.operator) {
					for (final Expression t : aoe.terms) {
						esOut.add(t);
					}
				}
				else
				{ esOut.add(e);
				}
			}
			else
			{ esOut.add(e);	}
		}
		return esOut;
	}

	public List getTermList() {
		return (List) this.terms.stream().<DocumentExpression> map(DocumentExpression.class::cast)
				.collect(Collectors.toList());
	}
}
