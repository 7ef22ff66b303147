/*
 * Parse-tree node for one alternative of the expression rule, built from an already parsed
 * ExprContext. Each single-item accessor returns the first child matching a token type or rule
 * class, or null when that piece was not parsed. Listeners and visitors reach the node through the
 * three overrides at the end. Those overrides hand it to ParserListener or ParserVisitor, and for
 * any other listener or visitor they do nothing or fall back to generic child traversal.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BetweenContext extends ExprContext {
	public TerminalNode castToken() { return getToken(45, 0); }
	public TerminalNode openParenToken() { return getToken(4, 0); }
	/**
	 * operand(i) indexes into this list of ExprContext children and returns null when i is past
	 * its end.
	 */
	public List operands() {
		return getRuleContexts(ExprContext.class);
	}
	public ExprContext operand(int i) {
		return getRuleContext(ExprContext.class,i);
	}
	public TerminalNode asToken() { return getToken(35, 0); }
	/**
	 * Null when no TypeNameContext child was parsed.
	 */
	public TypeNameContext typeName() {
		return getRuleContext(TypeNameContext.class,0);
	}
	public TerminalNode closeParenToken() { return getToken(5, 0); }
	public TerminalNode caseToken() { return getToken(44, 0); }
	public TerminalNode endToken() { return getToken(68, 0); }
	/**
	 * All nodes of token type 147 in parse order, or an empty list when there are none;
	 * whenToken(i) counts only nodes of this type, not all children.
	 */
	public List whenTokens() { return getTokens(147); }
	public TerminalNode whenToken(int i) {
		return getToken(147, i);
	}
	/**
	 * Empty when none appear. thenToken(i) returns null past the last one.
	 */
	public List thenTokens() { return getTokens(135); }
	public TerminalNode thenToken(int i) {
		return getToken(135, i);
	}
	public TerminalNode elseToken() { return getToken(67, 0); }
	/**
	 * Built from an already parsed ExprContext, taking over its state.
	 */
	public BetweenContext(ExprContext ctx) { copyFromExpression(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Only a ParserListener gets a callback, so any other listener in the same walk sees
		// nothing for this node.
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// A ParserVisitor handles the node itself, while any other visitor descends into the
		// children and returns their aggregated result.
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
