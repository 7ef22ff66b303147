/*
 * Reads the LIMIT expression and the optional OFFSET expression of a limit clause into a Pair of
 * Longs.
 */
package t3.utils.query.expression;

import org.apache.commons.math3.util.Pair;

import t3.utils.parser.context.LimitClause;

public class LimitVisitor extends SqlParseVisitor<Pair<Long, Long>> {

    public LimitVisitor(String sqlText) {
        super(sqlText);
    }

    /**
     * Each expression is translated by a new ExpressionVisitor and must hold a Number. longValue
     * drops any fraction, so 2.9 becomes 2. A missing offset, or an expression that visits to
     * null, leaves that slot of the Pair null.
     */
    public Pair<Long, Long> parseLimitOffset(LimitClause ctx) {
        Expression exprLimit = new ExpressionVisitor(sqlText).visit(ctx.getExpression(0));
        if (exprLimit != null && !(exprLimit.getValue() instanceof Number)) {
            throw new IllegalArgumentException("LIMIT must be a number");
        }

        Expression exprOffset = ctx.getExpressions().size() > 1
                ? new ExpressionVisitor(sqlText).visit(ctx.getExpression(1))
                : null;
        if (exprOffset != null && !(exprOffset.getValue() instanceof Number)) {
            throw new IllegalArgumentException("OFFSET must be a number");
        }

        return new Pair<>(
                exprLimit != null ? ((Number) exprLimit.getValue()).longValue() : null,
                exprOffset != null ? ((Number) exprOffset.getValue()).longValue() : null);
    }


    @Override
    public Pair<Long, Long> visitNode(LimitClause ctx) {
        return parseLimitOffset(ctx);
    }
}
