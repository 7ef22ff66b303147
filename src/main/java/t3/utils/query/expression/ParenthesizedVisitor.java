/*
 * Translates a WHERE clause by visiting its inner expression with the ExpressionVisitor rules.
 */
package t3.utils.query.expression;

import t3.utils.parser.context.WhereClauseContext;

public class ParenthesizedVisitor extends ExpressionVisitor {
    public ParenthesizedVisitor(String sqlText) {
        super(sqlText);
    }

    public Expression visitParenthesizedExpr(WhereClauseContext c) {
        return visit(c.getExpression());
    }

    @Override
    public Expression visitNode(WhereClauseContext ctx) {
        return visitParenthesizedExpr(ctx);
    }
}
