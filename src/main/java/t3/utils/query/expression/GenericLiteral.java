/*
 * Fallback literal for any other value; its text is the value's toString.
 */
package t3.utils.query.expression;

public class GenericLiteral extends Literal {
    protected GenericLiteral(Object value) {
        super(value);
    }

    @Override
    public String toString() {
        return getValue().toString();
    }
}
