/*
 * Parse-tree node for one expression alternative that holds a terminal of type 102; listener and
 * visitor calls go to the NodeListener and NodeVisitor overloads for this type.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IdentifierExpressionContext extends ExprContext
{
	public TerminalNode getNameToken()
	{
		// First child terminal of type 102, or null when none was matched.
		return getToken(102, 0);
	}

	public IdentifierExpressionContext(ExprContext ctx)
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
