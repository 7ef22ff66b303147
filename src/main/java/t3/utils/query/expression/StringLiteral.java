/*
 * String constant; getString returns the value, and toString quotes it and tags it STRING for
 * messages.
 */
package t3.utils.query.expression;

public class StringLiteral extends Literal {
    protected StringLiteral(String value) {
        super(value);
    }

    public String getString() {
        return (String) getValue();
    }

    @Override
    public String toString() {
        return String.format("\"%s\" (STRING)", getString());
    }
}
