/*
 * Exception for SQL that cannot be translated; it passes the SQL text and parse context to
 * ContextException with either a message or a wrapped cause.
 */
package t3.utils.query.expression;

import org.antlr.v4.runtime.ParserRuleContext;

import t3.utils.antlr.ContextException;

public class SqlTranslationException extends ContextException {
    public SqlTranslationException(String sqlText, ParserRuleContext ctx, String message) {
        super(sqlText, ctx, message);
    }

    public SqlTranslationException(String sqlText, ParserRuleContext ctx, Throwable wrapCause) {
        super(sqlText, ctx, wrapCause);
    }
}
