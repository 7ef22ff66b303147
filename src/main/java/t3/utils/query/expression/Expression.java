/*
 * Base of every node in the query expression tree: each node holds one value set at construction
 * and defines equality and hashing through its toString text, which is cached on first use. accept
 * sends the node to the visitor; the base version calls visitExpression, so each subclass
 * overrides accept to reach its own visit method. The static predicates classify a node as
 * identifier, aggregate, literal or operand by its type alone.
 */
package t3.utils.query.expression;

import org.apache.commons.lang3.NotImplementedException;

public abstract class Expression {
    private final Object value;
    private String identity = null;

    public Expression(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Subclasses must override this, because equals and hashCode are built on the returned
        // text.
        throw new NotImplementedException(getClass().getSimpleName() + " must override toString()");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || getClass() != obj.getClass())
            return false;

        Expression other = (Expression) obj;

        // Two nodes of the same class are equal when their rendered text matches, so toString must
        // include every part that should tell two nodes apart.
        return getIdentity().equals(other.getIdentity());
    }

    @Override
    public int hashCode() {
        return getIdentity().hashCode();
    }

    /**
     * The text is computed once and kept, so whatever it renders must not change after the node is
     * first hashed or compared.
     */
    private synchronized String getIdentity() {
        if (identity == null) {
            identity = toString();
        }

        return identity;
    }

    protected Object getValue() {
        return value;
    }

    public void accept(ExpressionTreeVisitor visitor) {
        visitor.visitExpression(this);
    }

    public static boolean isIdentifier(Expression expression) {
        return (expression instanceof Identifier);
    }

    public static boolean isAggregate(Expression expression) {
        return (expression instanceof AggregateFunction);
    }

    public static boolean isLiteral(Expression expression) {
        return (expression instanceof Literal);
    }

    public static boolean isIdentifierOrAggregate(Expression expression) {
        return isIdentifier(expression) || isAggregate(expression);
    }

    /**
     * An operand is a literal, an identifier or an aggregate; any other node type returns false.
     */
    public static boolean isOperand(Expression expression) {
        return isLiteral(expression) || isIdentifierOrAggregate(expression);
    }
}
