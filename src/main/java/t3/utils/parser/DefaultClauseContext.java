package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Default clause: default (token type 80), colon and optional statements; rule index 21.
 */
public class DefaultClauseContext extends ParserRuleContext
{
	/**
	 * Token type 80 is Default in GrammarParser. Only direct children are searched, so a default
	 * token nested inside the statements is never returned.
	 */
	public TerminalNode getDefaultToken()
	{
		return getToken(80, 0);
	}

	/**
	 * Null when the clause has no statements after the colon.
	 */
	public StatementListContext getStatementList()
	{
		return getRuleContext(StatementListContext.class, 0);
	}

	public DefaultClauseContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 21;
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
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
