package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Expression alternative: class expression, class (token type 86), optional name and class tail.
 */
public class ClassExpressionContext extends ExprContext
{
	public TerminalNode getClassToken()
	{
		return getToken(86, 0);
	}

	public TerminalNode getIdentifierToken()
	{
		// Null for an unnamed class expression.
		return getToken(102, 0);
	}

	public ClassTailContext getClassTail()
	{
		// Null when the parse produced no class tail.
		return getRuleContext(ClassTailContext.class, 0);
	}

	public ClassExpressionContext(ExprContext ctx)
	{
		// Copies the generic ExprContext's tree state so this node replaces it.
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

	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
