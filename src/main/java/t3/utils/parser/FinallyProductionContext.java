package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Finally clause: finally (token type 69) and a block; rule index 26.
 */
public class FinallyProductionContext extends ParserRuleContext
{
	/**
	 * Token type 69 is Finally in GrammarParser. Returns null when no such token is a direct
	 * child.
	 */
	public TerminalNode getFinallyToken()
	{
		return getToken(69, 0);
	}

	/**
	 * The block after finally, or null when no block child is present.
	 */
	public BlockContext getBlock()
	{
		return getRuleContext(BlockContext.class, 0);
	}

	public FinallyProductionContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 26;
	}

	/**
	 * Only NodeListener is notified.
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

	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
