/*
 * Key type for document expression maps. It is an operator, a field or an aggregate function, and
 * each is visited through its own callback together with its owning expression.
 */
package t3.utils.query.expression;

public abstract class DocumentEntryKey {
	
	abstract void accept(ExpressionTreeVisitor visitor, Expression source);

	public static DocumentEntryKey ofOperator(final String op) {
		return new Operator(op);
	}

	public static DocumentEntryKey ofField(final Identifier field) {
		return new FieldKey(field);
	}

	public static DocumentEntryKey ofFunction(final AggregateFunction fun) {
		return new AggregateCondition(fun);
	}
}
