/*
 * Holds an expression node whose operands are its ExprContext children, read all at once or by
 * position, and routes tree-walk events to NodeListener and NodeVisitor while other listeners and
 * visitors get the default behaviour.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BitShiftExpressionContext extends ExprContext {
	public List<ExprContext> getItems() {
		// Returns every ExprContext child in child order, and an empty list when there are none.
		return getRuleContexts(ExprContext.class);
	}
	public ExprContext getItem(int i) {
		return getRuleContext(ExprContext.class,i);
	}
	public BitShiftExpressionContext(ExprContext ctx) { copyContextFrom(ctx); }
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
