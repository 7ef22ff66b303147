/*
 * Expression node that wraps a single LiteralContext child, placing literal values inside the
 * expression tree; listeners and visitors other than NodeListener and NodeVisitor get no
 * node-specific callback.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class LiteralExpressionContext extends ExprContext {
	public LiteralContext getLiteral() {
		// Null if the node holds no LiteralContext child.
		return getRuleContext(LiteralContext.class,0);
	}
	public LiteralExpressionContext(ExprContext ctx) { copyContextFrom(ctx); }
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
