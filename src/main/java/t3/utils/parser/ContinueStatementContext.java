package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Continue statement: continue (token type 72), optional label name, end of statement; rule index 13.
 */
public class ContinueStatementContext extends ParserRuleContext
{
	public TerminalNode getContinueToken()
	{
		// Token type 72 must match the lexer vocabulary. Null if it is not a direct child.
		return getToken(72, 0);
	}

	public TerminalNode getIdentifierToken()
	{
		// Null when no label follows. Token type 102 must match the lexer vocabulary.
		return getToken(102, 0);
	}

	public EosContext getEos()
	{
		// First EosContext child, or null when the parse produced none.
		return getRuleContext(EosContext.class, 0);
	}

	public ContinueStatementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 13;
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
