/*
 * Literal node that exposes its terminal token through one getter per kind, each looking up a
 * fixed token type and returning null when no such child exists, plus an optional numeric literal
 * child. getFlag builds on the string getter to spot one particular directive. Walk events reach
 * only NodeListener and NodeVisitor.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LiteralContext extends ParserRuleContext {
	public TerminalNode getNullLiteralToken() { return getToken(53, 0); }
	public TerminalNode getBooleanLiteralToken() { return getToken(54, 0); }
	public TerminalNode getStringLiteralToken() { return getToken(103, 0); }
	public TerminalNode getTemplateStringLiteralToken() { return getToken(104, 0); }
	public TerminalNode getRegularExpressionLiteralToken() { return getToken(1, 0); }
	/**
	 * The string literal when it is the "use strict" directive, which turns on strict mode for
	 * the rest of the script; otherwise null.
	 */
	public TerminalNode getFlag() {
		TerminalNode string = getStringLiteralToken();
		// A literal of any other kind, such as a numeric one, has no flag.
		if (string == null) return null;
		String text = string.getText();
		// Drops the first and last characters, the quotes of either style, before comparing: the
		// quoted directive is 12 characters and leaves "use strict", which matches, while a bare
		// pair of quotes of length 2 fails the length check first.
		return text.length() > 2 && text.substring(1, text.length() - 1).equals("use strict") ? string : null;
	}
	public NumericLiteralContext getNumericLiteral() {
		return getRuleContext(NumericLiteralContext.class,0);
	}
	public LiteralContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 52; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).enterNode(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).exitNode(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof NodeVisitor ) return ((NodeVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
