package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Expression alternative: an array literal.
 */
public class ArrayLiteralExpressionContext extends ExprContext
{
	public ArrayLiteralContext getArrayLiteral()
	{
		// Null when no ArrayLiteralContext child exists.
		return getRuleContext(ArrayLiteralContext.class, 0);
	}

	public ArrayLiteralExpressionContext(ExprContext ctx)
	{
		// Copies the generic ExprContext's tree state so this labeled alternative stands in for
		// it.
		copyContextFrom(ctx);
	}

	public void enterRule(ParseTreeListener listener)
	{
		if(listener instanceof NodeListener)
			((NodeListener)listener).enterNode(this);
	}

	public void exitRule(ParseTreeListener listener)
	{
		if(listener instanceof NodeListener)
			((NodeListener)listener).exitNode(this);
	}

	/**
	 * The raw NodeVisitor cast hands back an unchecked Object.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
