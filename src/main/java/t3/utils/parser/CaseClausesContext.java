package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * A run of case clauses inside a case block; rule index 19.
 */
public class CaseClausesContext extends ParserRuleContext
{
	/**
	 * parent and invokingState go to ParserRuleContext unchanged.
	 */
	public CaseClausesContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 19;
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
	 * There are no accessors, so individual clauses are reached through the children list or
	 * visitChildren.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
