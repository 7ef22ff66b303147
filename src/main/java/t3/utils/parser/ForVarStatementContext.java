package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Labeled alternative of the rule at index 11. It declares no rule index of its own, so it reports
 * the one inherited from IterationStatementContext.
 */
public class ForVarStatementContext extends IterationStatementContext
{
	/**
	 * Token type 73 is For in GrammarParser. Returns null when no such token is a direct child.
	 */
	public TerminalNode getForToken()
	{
		return getToken(73, 0);
	}

	/**
	 * Null when no var modifier child is present.
	 */
	public VarModifierContext getVarModifier()
	{
		return getRuleContext(VarModifierContext.class, 0);
	}

	public VariableDeclarationListContext getVariableDeclarationList()
	{
		return getRuleContext(VariableDeclarationListContext.class, 0);
	}

	public StatementContext getStatement()
	{
		return getRuleContext(StatementContext.class, 0);
	}

	/**
	 * Returns every ExprListContext child in source order. getExpressionSequence(i) returns null when i is out
	 * of range.
	 */
	public List getExpressionSequences()
	{
		// The raw List holds only ExprListContext elements, so callers must cast each one.
		return getRuleContexts(ExprListContext.class);
	}

	public ExprListContext getExpressionSequence(int i)
	{
		return getRuleContext(ExprListContext.class, i);
	}

	/**
	 * Adopts the parent, invoking state and children of the generic context the parser built
	 * before it chose this alternative.
	 */
	public ForVarStatementContext(IterationStatementContext ctx)
	{
		copyFrom(ctx);
	}

	/**
	 * Only NodeListener is notified, on entry and on exit.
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

	/**
	 * Visitors that are not NodeVisitor fall back to visiting every child in order.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
