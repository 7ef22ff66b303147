package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Iteration alternative: for (expression in|of expression) statement.
 */
public class AssignDeclContext extends BaseExprContext
{
	public TerminalNode getForToken()
	{
		return getToken(73, 0);
	}

	public ExprContext getSingleExpression()
	{
		return getRuleContext(ExprContext.class, 0);
	}

	public TerminalNode getInToken()
	{
		return getToken(84, 0);
	}

	public ExprListContext getExpressionSequence()
	{
		return getRuleContext(ExprListContext.class, 0);
	}

	public IdentifierContext2 getStatement()
	{
		return getRuleContext(IdentifierContext2.class, 0);
	}

	public AssignDeclContext(BaseExprContext ctx)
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
