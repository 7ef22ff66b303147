package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Labeled expression alternative holding one ObjectLiteralContext child.
 */
public class ObjectLiteralExpressionContext extends ExprContext {
	/**
	 * Null when the list child is absent. An empty body still yields a list node.
	 */
	public ObjectLiteralContext getObjectLiteral() {
		return getRuleContext(ObjectLiteralContext.class,0);
	}
	/**
	 * ParseResult.primary starts this node at the open brace and gives it the ObjectLiteralContext
	 * as its only child.
	 */
	public ObjectLiteralExpressionContext(ExprContext ctx) { copyContextFrom(ctx); }
	/**
	 * Only a NodeListener is told of entry and exit.
	 */
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).enterNode(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).exitNode(this);
	}
	/**
	 * Other visitors descend into the children.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof NodeVisitor ) return ((NodeVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
