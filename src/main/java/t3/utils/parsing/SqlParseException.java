package t3.utils.parsing;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

import t3.utils.antlr.ContextException;

/**
 * An SQL text that could not be parsed or translated, with the place in it.
 */
@SuppressWarnings("serial")
public class SqlParseException extends ContextException {

	/**
	 * No token and no cause are given, so the position comes from context alone.
	 */
	public SqlParseException(String sql, ParserRuleContext context, String message) {
		super(sql, context, message);
	}

	public SqlParseException(String sql, ParserRuleContext context, Token token, String message, Throwable cause) {
		super(sql, context, token, message, cause);
	}

	/** Points the error at the statement or clause that was being handled when it surfaced. */
	public void setContext(ParserRuleContext context) {
		// Overwrites the inherited field with no null check.
		this.context = context;
	}
}
