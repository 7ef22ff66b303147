/*
 * Base class for the passes over the expression tree. Each node's accept calls the visit method
 * for its own type. The list and document walks are fixed here as begin, then one call per item or
 * entry, then end, and subclasses supply the hooks. The operator, field-key and
 * aggregate-condition hooks also receive the parent expression.
 */
package t3.utils.query.expression;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;

public abstract class ExpressionTreeVisitor {
    /**
     * Reached from Expression.accept when a node type has not overridden accept; it always throws.
     */
    void visitExpression(Expression expression) {
        throw new NotImplementedException(expression.getClass().getSimpleName() + " is not expected by ExpressionVisitor, its accept() must be overridden");
    }

    abstract void visitLiteral(Literal literal);
    abstract void visitIdentifier(Identifier identifier);
    abstract void visitAggregate(AggregateFunction function);
    abstract void visitWildcard(StarExpression star);
    abstract void visitJoin(JoinClause join);

    void visitList(ExpressionList list) {
        beginList(list);
        for (Expression item : (Iterable<Expression>) list) {
            visitListItem(item);
        }
        endList(list);
    }

    abstract void beginList(ExpressionList list);
    abstract void visitListItem(Expression item);
    abstract void endList(ExpressionList list);

    void visitDocument(DocumentExpression expression) {
        beginDocument(expression);
        // Entries are visited in the order of the document's entry set; each key must be a
        // DocumentEntryKey and each value an Expression, or the casts fail.
        for (Map.Entry entry : (Set<Map.Entry>) expression.entrySet()) {
            visitDocumentEntry((DocumentEntryKey)entry.getKey(), (Expression) entry.getValue());
        }
        endDocument(expression);
    }

    abstract void beginDocument(DocumentExpression expression);
    abstract void visitDocumentEntry(DocumentEntryKey key, Expression value);
    abstract void endDocument(DocumentExpression expression);

    abstract void visitOperator(Operator expression, Expression parent);
    abstract void visitFieldKey(FieldKey expression, Expression parent);
    abstract void visitAggregateCondition(AggregateCondition expression, Expression parent);
}
