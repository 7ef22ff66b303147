/*
 * Collects the identifiers of a GROUP BY clause. Each visited identifier is checked for resolution
 * and added to a set. The entries returned by findPairs are then removed, and the rest are stored
 * as the query's group keys.
 */
package t3.utils.query.expression;

import java.util.HashSet;
import java.util.Set;

public class GroupByClause extends ClauseValidator {
    @Override
    protected String clauseName() { return "GROUP BY"; }

    private Set groupByFields = new HashSet();

    public GroupByClause(MongoQuery query) {
        super(query);
    }

    public void buildGroupBy(Expression expression) {
        expression.accept(this);

        findPairs(groupByFields).forEach(field -> groupByFields.remove(field));

        getQuery().setGroupKeys(groupByFields);
    }

    @Override
    void visitIdentifier(Identifier identifier) {
        checkResolvable(identifier);

        groupByFields.add(identifier);
    }
}
