package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 46. It holds either a token of type 14 or a token of type 102, and the
 * getter for the other one returns null.
 */
public class LastArgumentContext extends ParserRuleContext
{
	public TerminalNode getEllipsisToken()
	{
		// Exactly one of this and getNameToken is non-null, so testing this alone tells the two
		// forms apart.
		return getToken(14, 0);
	}

	public TerminalNode getNameToken()
	{
		return getToken(102, 0);
	}

	public LastArgumentContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		// Same token shape as LastElementContext and LastFormalParameterArgContext; this index and
		// the class are what separate them.
		return 46;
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
