package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Case clause: case (token type 64), expression sequence, colon and optional statements; rule index 20.
 */
public class CaseClauseContext extends ParserRuleContext
{
	public TerminalNode getCaseToken()
	{
		// Token type 64 must match the lexer vocabulary. Null if it is not a direct child.
		return getToken(64, 0);
	}

	/**
	 * The sequence node is an ExprListContext. Null if the parse produced none.
	 */
	public ExprListContext getExpressionSequence()
	{
		return getRuleContext(ExprListContext.class, 0);
	}

	/**
	 * Null when the clause has no statements after the colon.
	 */
	public StatementListContext getStatementList()
	{
		return getRuleContext(StatementListContext.class, 0);
	}

	public CaseClauseContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 20;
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
	 * Other visitors walk the expressions and statements through visitChildren.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
