package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Empty statement: a lone semicolon (token type 9), rule index 8.
 */
public class EmptyStatementContext extends ParserRuleContext
{
	/**
	 * Token type 9 is SemiColon in GrammarParser. Returns null when no such token is a direct
	 * child.
	 */
	public TerminalNode getSemiColonToken()
	{
		return getToken(9, 0);
	}

	public EmptyStatementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 8;
	}

	/**
	 * Any other listener type gets no callback, on entry or on exit.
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
