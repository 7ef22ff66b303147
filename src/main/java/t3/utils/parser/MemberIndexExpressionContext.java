package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Labeled expression alternative with an ExprContext operand and an ExprListContext child.
 */
public class MemberIndexExpressionContext extends ExprContext {
	/**
	 * The first ExprContext child, or null when absent.
	 */
	public ExprContext getOperand() {
		return getRuleContext(ExprContext.class,0);
	}
	/**
	 * The first ExprListContext child, or null when the alternative has none.
	 */
	public ExprListContext getExpressionSequence() {
		return getRuleContext(ExprListContext.class,0);
	}
	/**
	 * Children are the operand, the open bracket, the index expressions and the close bracket. The
	 * bracket is an error node when the input lacks it.
	 */
	public MemberIndexExpressionContext(ExprContext ctx) { copyContextFrom(ctx); }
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
