package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Iteration alternative: for (token type 73) (initialiser; condition; update) statement.
 */
public class ForStatementContext extends IterationStatementContext
{
	/**
	 * Token type 73 is For. The initialiser, condition and update have no getters here.
	 */
	public TerminalNode getForToken()
	{
		return getToken(73, 0);
	}

	public StatementContext getStatement()
	{
		return getRuleContext(StatementContext.class, 0);
	}

	public ForStatementContext(IterationStatementContext ctx)
	{
		copyFrom(ctx);
	}

	/**
	 * Listeners other than NodeListener get no callback.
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
