package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Case block of a switch: case clause groups and an optional default clause between braces; rule index 18.
 */
public class CaseBlockContext extends ParserRuleContext
{
	/**
	 * parent and invokingState go to ParserRuleContext unchanged.
	 */
	public CaseBlockContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 18;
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
	 * There are no typed accessors, so case clause groups and the default clause are reached only
	 * through the children list.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
