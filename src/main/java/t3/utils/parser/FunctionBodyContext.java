package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Tree node for rule index 37, holding at most one base-type child.
 */
public class FunctionBodyContext extends ParserRuleContext
{
	public SourceElementsContext getSourceElements()
	{
		// Returns null when the rule matched without this child.
		return getRuleContext(SourceElementsContext.class, 0);
	}

	public FunctionBodyContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 37;
	}

	/**
	 * Listeners other than NodeListener get no callback.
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
	 * Visitors that are not NodeVisitor fall back to visitChildren. For an
	 * AbstractParseTreeVisitor, an empty body then yields defaultResult().
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
