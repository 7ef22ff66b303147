/*
 * Gives typed access to the parts of one expression node and forwards walk callbacks only to
 * NodeListener and NodeVisitor, other listeners getting nothing and other visitors a plain child
 * walk.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Labeled expression alternative made of an operand, a token of type 66, and an
 * ArgumentsContext.
 */
public class NewExpressionContext extends ExprContext {
	/**
	 * getToken returns null if no direct child token has this type.
	 */
	public TerminalNode getNewToken() { return getToken(66, 0); }
	public ExprContext getOperand() {
		return getRuleContext(ExprContext.class,0);
	}
	public ArgumentsContext getArguments() {
		// Null when the ArgumentsContext child is absent, so callers must check before reading
		// arguments.
		return getRuleContext(ArgumentsContext.class,0);
	}
	public NewExpressionContext(ExprContext ctx) { copyContextFrom(ctx); }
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
