/*
 * Parse-tree node whose ExprContext children are read as a list or by position. enterRule,
 * exitRule and accept dispatch only to NodeListener and NodeVisitor, and any other visitor just
 * visits the children.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Expression sequence: expressions separated by commas; rule index 47.
 */
public class ExprListContext extends ParserRuleContext
{
	public List<ExprContext> getOperands()
	{
		return getRuleContexts(ExprContext.class);
	}

	/**
	 * Gives null rather than throwing when i is past the last ExprContext child, so getOperand(2)
	 * on a node with two operands returns null.
	 */
	public ExprContext getOperand(int i)
	{
		return getRuleContext(ExprContext.class, i);
	}

	public ExprListContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	public int getRuleIndex()
	{
		return 47;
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
