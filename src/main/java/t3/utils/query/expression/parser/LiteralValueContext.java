package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/** A number, string, blob, boolean, JSON document, NULL or current date/time. */
public class LiteralValueContext extends ParserRuleContext {
	/**
	 * TRUE and FALSE both lex as BOOLEAN_LITERAL, so only the token text tells them apart.
	 */
	public TerminalNode getNumericLiteral() { return getToken(SqlLexer.NUMERIC_LITERAL, 0); }
	public TerminalNode getStringLiteral() { return getToken(SqlLexer.STRING_LITERAL, 0); }
	public TerminalNode getBlobLiteral() { return getToken(SqlLexer.BLOB_LITERAL, 0); }
	public TerminalNode getBooleanLiteral() { return getToken(SqlLexer.BOOLEAN_LITERAL, 0); }
	public TerminalNode getJsonLiteral() { return getToken(SqlLexer.JSON_LITERAL, 0); }
	/**
	 * 106 is NULL and 54 to 56 are CURRENT_DATE, CURRENT_TIME and CURRENT_TIMESTAMP, each a
	 * KEYWORDS index plus 27.
	 */
	public TerminalNode getNull() { return getToken(106, 0); }
	public TerminalNode getCurrentTime() { return getToken(55, 0); }
	public TerminalNode getCurrentDate() { return getToken(54, 0); }
	public TerminalNode getCurrentTimestamp() { return getToken(56, 0); }

	public LiteralValueContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	/**
	 * No accept override, so every visitor gets ANTLR's default child walk here.
	 */
	@Override public int getRuleIndex() { return 47; }

}
