package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Iteration alternative: for (token type 73) (expression in (token type 84) or of (a name) expression sequence) statement.
 */
public class ForInStatementContext extends IterationStatementContext
{
	public TerminalNode getForToken()
	{
		return getToken(73, 0);
	}

	/**
	 * The left-hand side. Only the first ExprContext child counts.
	 */
	public ExprContext getExpr()
	{
		return getRuleContext(ExprContext.class, 0);
	}

	/**
	 * Token type 84 is In, and type 73 in getForToken is For.
	 */
	public TerminalNode getInToken()
	{
		return getToken(84, 0);
	}

	/**
	 * An of loop has no keyword token of its own, because of lexes as Identifier (102). This
	 * returns the first direct Identifier child, and null when there is none, as in the in form.
	 */
	public TerminalNode getIdentifierToken()
	{
		return getToken(102, 0);
	}

	public ExprListContext getExpressionSequence()
	{
		return getRuleContext(ExprListContext.class, 0);
	}

	public StatementContext getStatement()
	{
		return getRuleContext(StatementContext.class, 0);
	}

	public ForInStatementContext(IterationStatementContext ctx)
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
