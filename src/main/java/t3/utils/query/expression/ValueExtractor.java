/*
 * Reduces an expression to a plain Java value: extract runs this visitor and returns the builder's
 * root, to which a literal contributes its raw value and an identifier its name as a String. Every
 * other expression kind throws IllegalArgumentException, so only a constant or a bare name can be
 * extracted.
 */
package t3.utils.query.expression;

public class ValueExtractor extends ExpressionBuilder {

    public static Object extract(Expression expression) {
        ValueExtractor extractor = new ValueExtractor();
        expression.accept(extractor);
        return extractor.getRoot();
    }

    @Override
    void visitLiteral(Literal literal) {
        emit(literal.getValue());
    }
    @Override
    void visitIdentifier(Identifier identifier) {
        // An identifier yields its name text, not any field value.
        emit(identifier.getIdentifier());
    }
    @Override
    void visitAggregate(AggregateFunction aggregate) {
        throw new IllegalArgumentException("unexpected " + aggregate);
    }
    @Override
    void visitWildcard(StarExpression wildcard) {
        throw new IllegalArgumentException("unexpected " + wildcard);
    }
    @Override
    void visitJoin(JoinClause join) {
        throw new IllegalArgumentException("unexpected " + join);
    }
    @Override
    void visitOperator(Operator operator, Expression value) {
        throw new IllegalArgumentException("unexpected " + value);
    }
    @Override
    void visitFieldKey(FieldKey key, Expression value) {
        throw new IllegalArgumentException("unexpected " + value);
    }
    @Override
    void visitAggregateCondition(AggregateCondition key, Expression value) {
        throw new IllegalArgumentException("unexpected " + value);
    }
}
