/*
 * Expression-alternative node whose children are ExprContext operands and possibly a terminal of
 * type 62; it is built from a generic ExprContext and hands its callbacks to NodeListener and
 * NodeVisitor.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ProductExprContext extends ExprContext
{
	public List getOperands()
	{
		// Raw list of ExprContext children in parse order; it is empty when none matched.
		return getRuleContexts(ExprContext.class);
	}

	public ExprContext getOperand(int i)
	{
		// Returns null, not an exception, when i is past the last operand.
		return getRuleContext(ExprContext.class, i);
	}

	public TerminalNode getInstanceofToken()
	{
		return getToken(62, 0);
	}

	public ProductExprContext(ExprContext ctx)
	{
		copyFrom(ctx);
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

	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
