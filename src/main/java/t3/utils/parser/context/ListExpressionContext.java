/*
 * Expression node that exposes only its ExprContext children, as a list or by index. It is built
 * from an existing ExprContext and dispatched to listeners and visitors like the other expression
 * nodes.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ListExpressionContext extends ExprContext {
	/**
	 * All ExprContext children in parse order, empty when there are none; operand(i) returns null
	 * for any i at or beyond the list's size.
	 */
	public List operands() {
		return getRuleContexts(ExprContext.class);
	}
	public ExprContext operand(int i) {
		return getRuleContext(ExprContext.class,i);
	}
	/**
	 * Built from an already parsed ExprContext, taking over its state.
	 */
	public ListExpressionContext(ExprContext ctx) { copyFromExpression(ctx); }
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
