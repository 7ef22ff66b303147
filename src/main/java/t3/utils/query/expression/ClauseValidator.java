/*
 * Base for the clause builders. Every expression kind is rejected by default with an
 * IllegalArgumentException that names the clause from clauseName(), so a subclass accepts a kind
 * only by overriding its visit method. Subclasses read from, and write their result back into, the
 * MongoQuery given at construction; checkResolvable applies the multi-table prefix rule against
 * that query's tables.
 */
package t3.utils.query.expression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Build block for building various expression clauses (e.g. where + projection)
 */
public abstract class ClauseValidator extends ExpressionBuilder {
    private MongoQuery query;

    public ClauseValidator(MongoQuery query) {
        this.query = query;
    }

    protected MongoQuery getQuery() {
        return query;
    }

    /**
     * Supplies the clause word (e.g. WHERE) that begins every rejection message below.
     */
    protected abstract String clauseName();

    @Override
    void visitLiteral(Literal literal) {
        throw new IllegalArgumentException(clauseName() + " clause may not contain constant values");
    }
    @Override
    void visitIdentifier(Identifier identifier) {
        throw new IllegalArgumentException(clauseName() + " clause may not contain identifiers");
    }
    @Override
    void visitAggregate(AggregateFunction aggregate) {
        throw new IllegalArgumentException(clauseName() + " clause may not contain aggregates");
    }
    @Override
    void visitWildcard(StarExpression wildcard) {
        throw new IllegalArgumentException(clauseName() + " clause may not contain *");
    }
    @Override
    void visitJoin(JoinClause join) {
        throw new IllegalArgumentException(clauseName() + " clause may not contain joins");
    }
    @Override
    void visitOperator(Operator operator, Expression value) {
        throw new IllegalArgumentException(clauseName() + " clause may not contain operator expressions");
    }
    @Override
    void visitFieldKey(FieldKey key, Expression value) {
        throw new IllegalArgumentException(clauseName() + " clause may not contain identifier expressions");
    }
    @Override
    void visitAggregateCondition(AggregateCondition key, Expression value) {
        throw new IllegalArgumentException(clauseName() + " clause may not contain aggregate expressions");
    }

    protected final void checkResolvable(Identifier identifier) {
        // Resolution reads the query's table list, so the FROM clause must have been processed
        // first; with one table any name resolves. Example: with tables whose effective names are
        // o and u, an unprefixed id fails with "id cannot be unambiguously resolved, must be
        // prefixed with o. or u.".
        if (!getQuery().canResolve(identifier.getIdentifier())) {
            /* create a list of prefixed identifiers */
            List prefixed = (List) getQuery().getTables().stream()
                    .map(t -> { return ((JoinClause) t).getEffectiveName() + "."; })
                    .collect(Collectors.toList());
            throw new IllegalArgumentException(String.format("%s cannot be unambiguously resolved, must be prefixed with %s",
                    identifier,
                    String.join(" or ", prefixed)
                )
            );
        }
    }

    protected final void checkAggregate(AggregateFunction aggregate) {
        Identifier identifier = aggregate.getArgumentIdentifier();
        // COUNT(*) reports no argument identifier (null), so it passes without a resolution check.
        if (identifier != null) {
            checkResolvable(identifier);
        }
    }

    protected static List<Identifier> findPairs(Collection identifiers) {
        ArrayList found = new ArrayList<>();
        // Compares every pair, so cost grows quadratically, and a nested identifier is added once
        // for each element it is a child of.
        identifiers.forEach((Consumer<Identifier>) top -> {
            identifiers.forEach((Consumer<Identifier>) nested -> {
                if (top.isParentOf(nested))
                    found.add(nested);
            });
        });
        return found;
    }

}
