/*
 * Table expression that stands for "*": it passes that fixed name to TableExpression, prints as
 * "*", and sends visitors to visitWildcard.
 */
package t3.utils.query.expression;

public class StarExpression extends TableExpression {
    public StarExpression() {
        super("*");
    }

    @Override
    public String toString() {
        return "*";
    }

    @Override
    public void accept(ExpressionTreeVisitor visitor) {
        visitor.visitWildcard(this);
    }
}
