/*
 * Entry key holding an operator name such as $in or $gte. Keys with the same name are equal and
 * hash alike, so one document map holds at most one entry per operator. toString tags the name
 * with (OPERATOR) when printing.
 */
package t3.utils.query.expression;

import java.util.Objects;

public class Operator extends DocumentEntryKey {
	private String operator;

	public Operator(final String op) { this.operator = op; }


	
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final Operator operator = (Operator) o;
		return Objects.equals(this.operator, operator.operator);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.operator);
	}

	@Override
	public String toString() { return String.format("%s (OPERATOR)",this.operator);}
	
	public String getOperator() { return this.operator; }

	@Override
	void accept(final ExpressionTreeVisitor v, final Expression source) {
		v.visitOperator(this, source);
	}
}
