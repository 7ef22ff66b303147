package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 10. A statement follows the token of type 81, and an optional second
 * one follows the token of type 65.
 */
public class IfStatementContext extends ParserRuleContext
{
	public TerminalNode getIfToken()
	{
		// Only the first token of type 81 is read; getToken returns null if there is none.
		return getToken(81, 0);
	}

	public ExprListContext getExpressionSequence()
	{
		// Only the first ExprListContext child is read; null when none was matched.
		return getRuleContext(ExprListContext.class, 0);
	}

	/**
	 * Statements in source order: the one after the condition, then the else branch if present.
	 */
	public List getStatements()
	{
		return getRuleContexts(StatementContext.class);
	}

	/**
	 * Returns null when i is past the last statement.
	 */
	public StatementContext getStatement(int i)
	{
		// getStatement(1) is null when there is no else branch, so check it before use.
		return getRuleContext(StatementContext.class, i);
	}

	public TerminalNode getElseToken()
	{
		// Null exactly when the statement has no else part, matching a null getStatement(1).
		return getToken(65, 0);
	}

	public IfStatementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 10;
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
		// Other visitors fall back to visitChildren, reaching the condition and both branches in
		// source order.
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
