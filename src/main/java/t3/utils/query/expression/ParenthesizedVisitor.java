package t3.utils.query.expression;

import t3.utils.parser.context.ItemContext2;

public class ParenthesizedVisitor extends ExpressionVisitor {
    public ParenthesizedVisitor(String sqlText) {
        super(sqlText);
    }

    /**
     * Parentheses only group terms, so the inner expression is returned unchanged.
     */
    public Expression visitParenthesizedExpr(ItemContext2 c) {
        return visit(c.getExpression());
    }

    @Override
    public Expression visitNode(ItemContext2 ctx) {
        return visitParenthesizedExpr(ctx);
    }
}
