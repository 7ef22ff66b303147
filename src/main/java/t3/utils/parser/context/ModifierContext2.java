/*
 * Represents one parse-tree node for the rule with index 68, which holds either a single
 * literal-like token or a nested SqlStmtContext. Each getter returns the first child of its token
 * type or rule class, or null, so the matched form shows up as the one non-null getter. Listener
 * and visitor dispatch follows the same ParserListener and ParserVisitor checks as the other
 * context classes.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ModifierContext2 extends ParserRuleContext {
	public TerminalNode getNumericLiteralToken() {
		return getToken(154, 0);
	}

	public TerminalNode getBooleanLiteralToken() {
		// This literal getter asks for token type 1, far outside the 154–157 range of the other
		// literal getters.
		return getToken(1, 0);
	}

	public TerminalNode getStringLiteralToken() {
		return getToken(156, 0);
	}

	public TerminalNode getBlobLiteralToken() {
		return getToken(157, 0);
	}

	public TerminalNode getNullToken() {
		return getToken(106, 0);
	}

	public TerminalNode getCurrentTimeToken() {
		return getToken(55, 0);
	}

	public TerminalNode getCurrentDateToken() {
		return getToken(54, 0);
	}

	public TerminalNode getCurrentTimestampToken() {
		return getToken(56, 0);
	}

	/**
	 * Returns only the first SqlStmtContext child, or null if the rule matched no expression.
	 */
	public SqlStmtContext getSqlStmt() {
		return getRuleContext(SqlStmtContext.class, 0);
	}

	public ModifierContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		// The fixed 68 identifies this node's grammar rule when ANTLR looks up rule names.
		return 68;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener)
			((ParserListener) listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener)
			((ParserListener) listener).exit(this);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor)
			return ((ParserVisitor<? extends T>) visitor)
					.visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
