package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 41. It has the same token shape as LastArgumentContext, so tell the two apart
 * by class or rule index.
 */
public class LastElementContext extends ParserRuleContext
{
	public TerminalNode getEllipsisToken()
	{
		// A null result means the name-token form was matched instead.
		return getToken(14, 0);
	}

	public TerminalNode getNameToken()
	{
		return getToken(102, 0);
	}

	public LastElementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		// Only this value and the class separate this node from LastArgumentContext at 46 and
		// LastFormalParameterArgContext at 36.
		return 41;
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
		// Other visitors fall back to visitChildren.
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
