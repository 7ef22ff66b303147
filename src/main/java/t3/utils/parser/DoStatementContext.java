package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Iteration alternative: do (token type 61) statement while (token type 75) (expression sequence) end of statement.
 */
public class DoStatementContext extends IterationStatementContext
{
	/**
	 * Token type 61 is Do and 75 is While in GrammarParser. Each getter returns null when its
	 * token is not a direct child.
	 */
	public TerminalNode getDoToken()
	{
		return getToken(61, 0);
	}

	public StatementContext getStatement()
	{
		return getRuleContext(StatementContext.class, 0);
	}

	public TerminalNode getWhileToken()
	{
		return getToken(75, 0);
	}

	public ExprListContext getExpressionSequence()
	{
		return getRuleContext(ExprListContext.class, 0);
	}

	public EosContext getEos()
	{
		return getRuleContext(EosContext.class, 0);
	}

	/**
	 * Replaces the generic IterationStatementContext once this alternative is chosen and takes
	 * over its parent and children.
	 */
	public DoStatementContext(IterationStatementContext ctx)
	{
		copyFrom(ctx);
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
