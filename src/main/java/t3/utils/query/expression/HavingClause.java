/*
 * Turns a HAVING clause into a MongoDB filter document and records what that filter needs. Walking
 * the expression emits operators, grouped field names and condition values into the document built
 * on the stack. The root document then becomes the query's having filter, and the aggregates and
 * grouped fields met along the way are added to the query. A clause that is only a constant, an
 * identifier or an aggregate is rejected, and plain identifiers or aggregates inside comparisons
 * are not supported.
 */
package t3.utils.query.expression;

import com.mongodb.BasicDBObject;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;

public class HavingClause extends ClauseValidator {
    @Override
    protected String clauseName() { return "HAVING"; }

    /**
     * Aggregates used in conditions, added to the query after the walk.
     */
    Set aggregates;
    /**
     * Fields referenced by key, each already passed by requireGroupBy.
     */
    Set groupByFields;

    public HavingClause(MongoQuery query) {
        super(query);

        aggregates = new HashSet();
        groupByFields = new HashSet();
    }

    public void buildHaving(Expression expression) {
        expression.accept(this);

        Object document = getRoot();

        // A walk that produced anything other than a document, such as a list, is refused.
        if (document instanceof BasicDBObject) {
            getQuery().setHaving((BasicDBObject) document);
        } else {
            throw new IllegalArgumentException(clauseName() + " clause must have produced a document");
        }

        getQuery().addAggregates(aggregates);
        getQuery().addIdentifiers(groupByFields);
    }

    @Override
    void visitLiteral(Literal literal) {
        // Depth 0 means nothing encloses the value, so the whole clause would be this constant.
        if (getDepth() == 0) {
            throw new IllegalArgumentException(clauseName() + " clause may not be just a constant value");
        }

        emit(literal.getValue());
    }

    @Override
    void visitIdentifier(Identifier identifier) {
        if (getDepth() == 0) {
            throw new IllegalArgumentException(clauseName() + " clause may not be just an identifier");
        }

        throw new NotImplementedException(clauseName() + " clause does not currently support comparison with " + identifier);
    }

    @Override
    void visitAggregate(AggregateFunction function) {
        if (getDepth() == 0) {
            throw new IllegalArgumentException(clauseName() + " clause may not be just an aggregate");
        }

        throw new NotImplementedException(clauseName() + " clause does not currently support comparison with " + function);
    }

    @Override
    void visitOperator(Operator expression, Expression parent) {
        emit(expression.getOperator());
    }

    @Override
    void visitFieldKey(FieldKey key, Expression parent) {
        Identifier identifier = key.getField();

        checkResolvable(identifier);
        requireGroupBy(identifier);

        groupByFields.add(identifier);

        // The emitted text must be a String, because the enclosing document entry's key frame
        // accepts nothing else.
        emit(key.getIdentifier());
    }

    @Override
    void visitAggregateCondition(AggregateCondition expression, Expression parent) {
        AggregateFunction aggregate = expression.getFunction();

        checkAggregate(aggregate);

        aggregates.add(aggregate);
        // Only the condition value goes into the document; the aggregate itself is kept in the
        // set.
        emit(expression.getConditionValue());
    }

    /**
     * Checks against the query's group keys, which buildGroupBy sets. A field passes when a key
     * equals it or is its parent: with GROUP BY a, the field a.b passes and ab does not.
     */
    private void requireGroupBy(Identifier identifier) {
        for (Identifier groupBy : (Set<Identifier>) getQuery().getGroupKeys()) {
            if (groupBy.equals(identifier) || groupBy.isParentOf(identifier)) {
                return;
            }
        }

        throw new IllegalArgumentException(identifier + " must be present in GROUP BY");
    }
}
