/*
 * Abstract Expression base that only forwards its value to the superclass constructor.
 */
package t3.utils.query.expression;

public abstract class TableExpression extends Expression {

	public TableExpression(final Object val) {
		super(val);
	}
}
