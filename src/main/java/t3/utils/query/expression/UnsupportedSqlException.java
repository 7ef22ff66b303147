package t3.utils.query.expression;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Thrown for constructs that cannot be translated; it takes the SQL text from the visitor and
 * keeps that visitor in owner.
 */
class UnsupportedSqlException extends SqlTranslationException {
    final ExpressionVisitor owner;

    public UnsupportedSqlException(ExpressionVisitor node, ParserRuleContext ctx, String message) {
        super(node.sqlText, ctx, message);
        this.owner = node;
    }
}
