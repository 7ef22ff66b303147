/*
 * Builds the query's MongoDB filter from a WHERE expression: the visit emits operators, field keys
 * and nested constants, and buildWhere stores the finished document through setFilter. Bare
 * identifiers, aggregates and the other kinds rejected by ClauseValidator make it throw.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

import org.apache.commons.lang3.NotImplementedException;

public class WhereClause extends ClauseValidator {

    @Override
    protected String clauseName() {
        return "WHERE";
    }

    public WhereClause(MongoQuery query) {
        super(query);
    }

    public void buildWhere(Expression where) {
        where.accept(this);
        Object root = getRoot();
        // A result that is not a document, such as a bare value, is rejected before any filter is
        // set.
        if (!(root instanceof BasicDBObject)) {
            throw new IllegalArgumentException(clauseName() + " clause must have produced a document");
        }
        getQuery().setFilter((BasicDBObject)root);
    }

    @Override
    void visitLiteral(Literal literal) {
        // At depth 0 only a document literal is accepted, which lets a JSON object serve as the
        // whole clause.
        if (getDepth() != 0 || literal instanceof DocumentLiteral) {
            emit(literal.getValue());
        } else {
            throw new IllegalArgumentException(clauseName() + " clause must be an expression or a JSON object, not a constant value");
        }
    }

    @Override
    void visitIdentifier(Identifier identifier) {
        if (getDepth() == 0) {
            throw new IllegalArgumentException(clauseName() + " clause may not be just an identifier");
        }
        throw new NotImplementedException(clauseName() + " clause does not currently support comparison with " + identifier);
    }

    @Override
    void visitOperator(Operator operator, Expression to) {
        emit(operator.getOperator());
    }

    @Override
    void visitFieldKey(FieldKey key, Expression to) {
        checkResolvable(key.getField());
        emit(key.getIdentifier());
    }
}
