package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Expression statement: an expression sequence ended by an end of statement, rule index 9.
 */
public class ExpressionStatementContext extends ParserRuleContext
{
	public ExprListContext getExpressionSequence()
	{
		return getRuleContext(ExprListContext.class, 0);
	}

	public ExpressionStatementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 9;
	}

	/**
	 * NodeListener sees this node through enterStatement and exitStatement, not enterNode and
	 * exitNode, so a handler on enterNode alone never runs for it.
	 */
	public void enterRule(ParseTreeListener listener)
	{
		if(listener instanceof NodeListener)
			((NodeListener)listener).enterStatement(this);
	}

	public void exitRule(ParseTreeListener listener)
	{
		if(listener instanceof NodeListener)
			((NodeListener)listener).exitStatement(this);
	}

	/**
	 * Visitors still go through visitNode here, unlike listeners.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
