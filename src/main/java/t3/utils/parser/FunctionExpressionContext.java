package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Labeled alternative of ExprContext that carries the same children as FunctionDeclarationContext. It
 * reports the rule index of its base class.
 */
public class FunctionExpressionContext extends ExprContext
{
	public TerminalNode getFunctionToken()
	{
		// Returns null when no token of type 77 is a child.
		return getToken(77, 0);
	}

	public FunctionBodyContext getFunctionBody()
	{
		return getRuleContext(FunctionBodyContext.class, 0);
	}

	/**
	 * Null when no Identifier token is a direct child, as for an anonymous function. Parameter
	 * names are never found here.
	 */
	public TerminalNode getNameToken()
	{
		return getToken(102, 0);
	}

	public FormalParameterListContext getFormalParameterList()
	{
		return getRuleContext(FormalParameterListContext.class, 0);
	}

	/**
	 * Adopts the children and position of the generic ExprContext it replaces.
	 */
	public FunctionExpressionContext(ExprContext ctx)
	{
		copyFrom(ctx);
	}

	/**
	 * Other listener types get no callback.
	 */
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
	 * NodeVisitor gets visitNode, and any other visitor walks the children.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
