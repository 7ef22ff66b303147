/*
 * Base of all constant values in an expression tree; of picks the subclass by runtime type, and
 * accept sends every literal to the visitor's visitLiteral.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

import java.util.regex.Pattern;

public abstract class Literal extends Expression {

    protected Literal(Object value) {
        super(value);
    }

    public static Literal of(Object value) {
        if (value == null) {
            return NullLiteral.NULL;
        } else if (value instanceof String) {
            return new StringLiteral((String) value);
        } else if (value instanceof Pattern) {
            return new RegexLiteral((Pattern) value);
        } else if (value instanceof BasicDBObject) {
            return new DocumentLiteral((BasicDBObject) value);
        } else {
            return new GenericLiteral(value);
        }
    }
    @Override
    public void accept(ExpressionTreeVisitor visitor) {
        visitor.visitLiteral(this);
    }
}
