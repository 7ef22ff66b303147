package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Break statement: break (token type 60), optional label name, end of statement; rule index 14.
 */
public class BreakStatementContext extends ParserRuleContext
{
	/**
	 * Token type 60 must match the lexer vocabulary. Null if no such token is a direct child.
	 */
	public TerminalNode getBreakToken()
	{
		return getToken(60, 0);
	}

	/**
	 * Null when no label follows. Token type 102 must match the lexer vocabulary.
	 */
	public TerminalNode getIdentifierToken()
	{
		return getToken(102, 0);
	}

	/**
	 * First EosContext child, or null when the parse produced none.
	 */
	public EosContext getEos()
	{
		return getRuleContext(EosContext.class, 0);
	}

	public BreakStatementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 14;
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
	 * Other visitors walk the token, label and end of statement through visitChildren.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
