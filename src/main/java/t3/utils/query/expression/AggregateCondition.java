/*
 * Wraps an aggregate function so it can act as a key in a document expression, as in a comparison
 * on SUM(price). Equality and hash code follow the wrapped function, so conditions on equal
 * functions are the same map key. Visitors are dispatched to visitAggregateCondition along with
 * the expression that holds the key.
 */
package t3.utils.query.expression;

import java.util.Objects;

import app.utils.TextUtils;

public class AggregateCondition extends DocumentEntryKey {
	private AggregateFunction function;

	public AggregateCondition(final AggregateFunction fun) {
		this.function = fun;
	}
	

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		final AggregateCondition ac = (AggregateCondition) o;
		return Objects.equals(this.function, ac.function);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.function);
	}

	@Override
	public String toString() {
		return function.toString();
	}
	

	public String toSqlText() {
		return function.toExpressionString();
	}

	/**
	 * The field that holds the aggregate's value once the group stage has run.
	 */
	public String getConditionValue() {
		// The result is the function's output name, for example SUM(price), passed through
		// TextUtils.replaceDots.
		return TextUtils.replaceDots(function.getOutputName());
	}

	public AggregateFunction getFunction() {
		return this.function;
	}
	

	@Override
	void accept(final ExpressionTreeVisitor v, final Expression source) {
		v.visitAggregateCondition(this, source);
	}
}
