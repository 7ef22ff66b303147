/*
 * Base parse-tree visitor that turns error nodes into SqlParseException and maps rule contexts
 * back to the SQL text they cover; query and sqlText hold the same input string.
 */
package t3.utils.query.expression;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;

import t3.utils.parsing.SqlParseException;
import t3.utils.parser.context.BaseVisitor;
import t3.utils.parser.context.ErrorContext;

public class SqlParseVisitor<T> extends BaseVisitor<T> {
    protected final String query;
    protected final String sqlText;

    public SqlParseVisitor(String query) {
        this.query = query;
        this.sqlText = query;
    }

    public String sourceText(ParserRuleContext ctx) {
        int start = ctx.getStart() != null
                ? ctx.getStart().getStartIndex()
                : 0;
        int stop = ctx.getStop() != null
                ? ctx.getStop().getStopIndex()
                : query.length()-1;

        // Token indices are inclusive, hence stop+1: tokens spanning characters 7 through 12 yield
        // substring(7, 13). When start is not below stop, including a one-character span, the
        // whole query is returned.
        if (start < stop)
            return query.substring(start, stop+1);
        return query;
    }

    @Override
    public T visitErrorNode(ErrorNode node) {
        throw new SqlParseException(query, null, "Unexpected token " + node.getText());
    }
    @Override
    public T visitNode(ErrorContext ctx) {
        throw new SqlParseException(query, ctx, "Unexpected token: " + sourceText(ctx));
    }

    protected SqlParseException toParseException(ParserRuleContext ctx,Throwable cause) {
        if (cause instanceof SqlParseException) {
            ((SqlParseException)cause).setContext(ctx);
            return (SqlParseException)cause;
        }
        SqlParseException ex = new SqlParseException(query, ctx, null, cause.getMessage(), cause);
        // Copying the stack trace keeps the reported location at the original failure.
        ex.setStackTrace(cause.getStackTrace());
        return ex;
    }


}
