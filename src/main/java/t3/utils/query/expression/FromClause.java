/*
 * Checks a FROM clause and stores its tables on the query. buildFrom walks the expression, and
 * visitJoin records each join in visit order, rejecting a repeated effective name. The joins are
 * then stored on the query, and every identifier in their conditions is checked for resolution.
 * Last comes the chain check: each non-cross join must link the table it introduces to exactly one
 * table joined earlier.
 */
package t3.utils.query.expression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class FromClause extends ClauseValidator {
    @Override
    protected String clauseName() { return "FROM"; }

    /**
     * Joins in visit order; the chain check depends on this order to know which tables came
     * earlier.
     */
    private List joins = new ArrayList();
    /**
     * Effective names (alias, else table name) seen so far, used to reject duplicates.
     */
    private Set joinedTables = new HashSet();

    public FromClause(MongoQuery query) {
        super(query);
    }

    public void buildFrom(Expression expression) {
        expression.accept(this);

        if (joins.isEmpty()) {
            throw new IllegalArgumentException(clauseName() + " clause may not be empty");
        }

        // The query receives the joins before the resolution and chain checks below run.
        getQuery().setTables(joins);

        joins.forEach(x -> ((Set<Identifier>) ((JoinClause)x).getIdentifiers()).forEach(this::checkResolvable));

        // Effective names of the tables that later joins may refer to.
        Set resolved = new HashSet();

        // verify that each JOIN clause refers to the most recently joined table on one side
        // and a previously joined table on the other
        joins.forEach((Consumer<JoinClause>)x -> {
            // A cross join has no condition to check; it only makes its table available to later
            // joins.
            if (x.getJoinType() == JoinType.CROSS) {
                resolved.add(x.getEffectiveName());
            } else {
                // Atomic counters because the lambda below cannot assign to local variables.
                AtomicInteger matchedLast = new AtomicInteger(0);
                AtomicInteger matchedPrevious = new AtomicInteger(0);

                ((Set<Identifier>) x.getIdentifiers()).forEach(i -> {
                    String table = i.getTableName();

                    if (table.equals(x.getEffectiveName())) {
                        matchedLast.incrementAndGet();
                        resolved.add(table);
                    } else if (resolved.contains(table)) {
                        matchedPrevious.incrementAndGet();
                    } else {
                        throwUnsupportedJoin();
                    }
                });

                // Exactly one identifier must name the new table and exactly one an earlier table.
                // For example, joining t2 on t1.a = t2.b gives 1 and 1 once t1 is resolved, while
                // t2.b = t2.c gives 2 and 0 and is rejected.
                if (matchedLast.get() != 1 || matchedPrevious.get() != 1) {
                    throwUnsupportedJoin();
                }
            }
        });
    }

    @Override
    void visitJoin(JoinClause expression) {
        String effectiveName = expression.getEffectiveName();

        // A table joined twice under the same name, or an alias equal to another entry's effective
        // name, is rejected here.
        if (joinedTables.contains(effectiveName)) {
            throw new IllegalArgumentException(clauseName() + " clause contains more than one reference to " + effectiveName);
        }

        joinedTables.add(effectiveName);

        new JoinValidator(getQuery()).addJoin(expression);

        joins.add(expression);
    }

    private void throwUnsupportedJoin() {
        throw new IllegalArgumentException(clauseName() + " clause currently supports JOIN expressions which reference only previously encountered tables, e.g.\n" +
                "FROM t1 JOIN t2 ON t1.a = t2.b JOIN t3 ON t2.c = t3.d");
    }
}
