package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Debugger statement: debugger (token type 76) and end of statement; rule index 27.
 */
public class DebuggerStatementContext extends ParserRuleContext
{
	/**
	 * Token type 76 is Debugger in GrammarParser. Returns null when no such token is a direct
	 * child.
	 */
	public TerminalNode getDebuggerToken()
	{
		return getToken(76, 0);
	}

	public EosContext getEos()
	{
		return getRuleContext(EosContext.class, 0);
	}

	public DebuggerStatementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 27;
	}

	/**
	 * Listeners that are not NodeListener get no callback here, and exitRule follows the same
	 * rule.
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
