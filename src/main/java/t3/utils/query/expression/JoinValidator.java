package t3.utils.query.expression;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Checks that join ON expressions are a single field equality comparison and collects the fields they use
 */
public class JoinValidator extends ClauseValidator {


    /**
     * Never cleared, so identifiers collected by every addJoin call on this validator accumulate
     * here.
     */
    private Set joinKeys = new HashSet<>();

    @Override
    protected String clauseName() {
        return "JOIN";
    }

    public JoinValidator(MongoQuery query) {
        super(query);
    }

    /**
     * Analyze the join ON expression (if present) and mark the identifiers identified.
     * ON expressions can only be a single equality comparison for now.
     * Non-cross joins MUST have ON expression.
     */
    public void addJoin(JoinClause joinClause) {
        DocumentExpression onExpression = joinClause.getOnCondition();
        // A missing ON is allowed only for CROSS joins. Any other join type throws
        // IllegalArgumentException before identifiers are set.
        if (onExpression == null) {
            if (joinClause.getJoinType() != JoinType.CROSS) {
                throw new IllegalArgumentException(joinClause.getJoinType() + " JOIN requires an ON expression");
            }
        }
        else {
            onExpression.accept(this);
        }
        // Also runs for a CROSS join without ON, which passes along whatever earlier joins
        // collected.
        joinClause.setIdentifiers(joinKeys);
    }

    @Override
    void visitLiteral(Literal literal) {
        throwUnsupported();
    }

    @Override
    void visitIdentifier(Identifier identifier) {
        joinKeys.add(identifier);
    }

    @Override
    void visitOperator(Operator operator, Expression expression) {
        // Any operator other than "$eq", e.g. "$gt", is rejected.
        if (!(operator.getOperator().equals("$eq"))) {
            throwUnsupported();
        }
    }

    @Override
    void visitFieldKey(FieldKey key, Expression literal) {
        // Only the compared field is recorded. The other operand is not added here.
        joinKeys.add(key.getField());
    }

    private void throwUnsupported() {
        throw new NotImplementedException(clauseName() +
                " clause currently supports only a single field comparison, e.g. ON t1.a = t2.b");
    }

}
