package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 54. Usually only one of the name token or the literal is set.
 */
public class IdentifierNameContext extends ParserRuleContext
{
	public TerminalNode getNameToken()
	{
		// Null when no token of type 102 is a direct child, as when getReservedWord is the one
		// set.
		return getToken(102, 0);
	}

	/**
	 * Returns null when the value is a name rather than a literal.
	 */
	public ReservedWordContext getReservedWord()
	{
		return getRuleContext(ReservedWordContext.class, 0);
	}

	public IdentifierNameContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 54;
	}

	public void enterRule(ParseTreeListener listener)
	{
		// Only NodeListener receives callbacks; other listeners see nothing for this node.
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
		// Other visitors fall back to visitChildren, which descends into the reserved-word child
		// when present.
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
