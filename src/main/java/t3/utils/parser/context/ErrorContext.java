/*
 * Parse-tree node for rule index 1 that gathers the terminal nodes of token type 161. Three
 * accessors read those nodes, two as lists and one by position. The parser builds it with its
 * parent and invoking state, and it forwards walk and visit events like the other context nodes.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ErrorContext extends ParserRuleContext {
	/**
	 * Typed list of every type-161 token child in order, empty when there are none;
	 * unexpectedCharTokens runs the same lookup but returns a raw List.
	 */
	public List<TerminalNode> getUnexpectedChars() { return getTokens(161); }
	public List unexpectedCharTokens() { return getTokens(161); }
	/**
	 * i counts only type-161 tokens, not all children, and the result is null when i is past the
	 * last one.
	 */
	public TerminalNode unexpectedCharToken(int i) {
		return getToken(161, i);
	}
	public ErrorContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 1; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
