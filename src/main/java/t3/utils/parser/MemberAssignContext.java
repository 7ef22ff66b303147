package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Iteration alternative: for (var declaration in|of expression) statement.
 */
public class MemberAssignContext extends BaseExprContext
{
	public TerminalNode getForToken()
	{
		return getToken(73, 0);
	}

	public TerminalListContext getVarModifier()
	{
		return getRuleContext(TerminalListContext.class, 0);
	}

	public StatementContext2 getVariableDeclaration()
	{
		return getRuleContext(StatementContext2.class, 0);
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

	public MemberAssignContext(BaseExprContext ctx)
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
