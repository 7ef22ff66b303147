/*
 * Expression-alternative node with ExprContext operands and possibly a terminal of type 84; it is
 * built by copying a generic ExprContext and dispatches to NodeListener and NodeVisitor.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SumExprContext extends ExprContext
{
	public List getOperands()
	{
		return getRuleContexts(ExprContext.class);
	}

	public ExprContext getOperand(int i)
	{
		return getRuleContext(ExprContext.class, i);
	}

	public TerminalNode getInToken()
	{
		return getToken(84, 0);
	}

	public SumExprContext(ExprContext ctx)
	{
		// copyFrom takes the parent, invoking state, and start and stop tokens of ctx, so this
		// node sits where the generic context did.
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
