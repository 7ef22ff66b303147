/*
 * Numeric literal node with one getter per numeral form, each looking up a different fixed token
 * type among the direct children. Callers find the form by testing which getter is non-null, then
 * read that token's text. Walk events reach only NodeListener and NodeVisitor.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class NumericLiteralContext extends ParserRuleContext {
	/**
	 * Null when no child token has this type.
	 */
	public TerminalNode getDecimalLiteralToken() { return getToken(55, 0); }
	public TerminalNode getHexIntegerLiteralToken() { return getToken(56, 0); }
	public TerminalNode getOctalIntegerLiteralToken() { return getToken(57, 0); }
	public TerminalNode getOctalIntegerLiteral2Token() { return getToken(58, 0); }
	public TerminalNode getBinaryIntegerLiteralToken() { return getToken(59, 0); }
	public NumericLiteralContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Rule index the ANTLR runtime uses to name this node, for example when printing the tree.
	 */
	@Override public int getRuleIndex() { return 53; }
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
