package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Element list of an array literal: expressions and an optional spread element; rule index 40.
 */
public class ElementListContext extends ParserRuleContext
{
	/**
	 * Every expression child in source order. The list is empty when the literal has no elements,
	 * and commas are not included.
	 */
	public List<ExprContext> getParams()
	{
		return getRuleContexts(ExprContext.class);
	}

	/**
	 * Returns null rather than throwing when i is negative or past the last expression.
	 */
	public ExprContext getParam(int i)
	{
		return getRuleContext(ExprContext.class, i);
	}

	public ElementListContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 40;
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
