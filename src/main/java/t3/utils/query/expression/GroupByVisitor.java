package t3.utils.query.expression;

import t3.utils.parser.context.ItemContext;
import t3.utils.parser.context.GroupByClauseContext;

public class GroupByVisitor extends ExpressionVisitor {

    /**
     * Holds per-call state, so one instance must not visit two select cores at the same time.
     */
    private ExpressionList groupBy = null;

    public GroupByVisitor(String sqlText) {
        super(sqlText);
    }

    /**
     * Collects the grouping terms of a select core into an expression list.
     *
     * @param selectCore the select core to visit
     * @return (List of Identifier)
     */
    public Expression visitSelectCore(GroupByClauseContext selectCore) {
        // A fresh list is made for every select core, so no terms carry over from an earlier
        // visit.
        groupBy = new ExpressionList();
        super.visitNode(selectCore);
        return groupBy;
    }

    /**
     * Parse a term. All terms must be identifiers.
     *
     * @param ctx a grouping term
     * @return null; the term is added to the collected list
     */
    public Expression addGroupByTerm(ItemContext ctx) {
        // Terms are checked one at a time, so an expression or literal term makes the whole GROUP
        // BY fail.
        Expression matcher = super.visitNode(ctx);
        if (!Expression.isIdentifier(matcher)) {
            throw new IllegalArgumentException("GROUP BY not an identifier");
        }

        groupBy.add(matcher);
        // Returns null because the term is collected in groupBy rather than passed back up.
        return null;
    }

    @Override
    public Expression visitNode(ItemContext ctx) {
        return addGroupByTerm(ctx);
    }

    @Override
    public Expression visitNode(GroupByClauseContext ctx) {
        return this.visitSelectCore(ctx);
    }
}
