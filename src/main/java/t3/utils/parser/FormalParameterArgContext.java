package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 35. getRuleIndex must stay equal to the parser's rule numbering.
 */
public class FormalParameterArgContext extends ParserRuleContext
{
	/**
	 * Token type 102 is read here as an identifier token. Returns null when no such token is a
	 * child.
	 */
	public TerminalNode getIdentToken()
	{
		return getToken(102, 0);
	}

	/**
	 * Null when the parameter has no expression child.
	 */
	public ExprContext getExpression()
	{
		return getRuleContext(ExprContext.class, 0);
	}

	public FormalParameterArgContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Index into the parser's rule table. Changing it breaks any lookup by rule name.
	 */
	public int getRuleIndex()
	{
		return 35;
	}

	/**
	 * Other listener types get no callback, on entry or exit alike.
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
	 * Visitors that are not NodeVisitor fall back to visitChildren.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
