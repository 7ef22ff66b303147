package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Catch clause: catch (token type 68), the caught name in parentheses and a block; rule index 25.
 */
public class CatchProductionContext extends ParserRuleContext
{
	public TerminalNode getCatchToken()
	{
		// Token type 68 must match the lexer vocabulary.
		return getToken(68, 0);
	}

	public TerminalNode getIdentifierToken()
	{
		// The caught name: the first direct child of token type 102, or null.
		return getToken(102, 0);
	}

	public BlockContext getBlock()
	{
		// Null when the parse produced no block.
		return getRuleContext(BlockContext.class, 0);
	}

	public CatchProductionContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 25;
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
	 * Other visitors walk the name and block through visitChildren.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
