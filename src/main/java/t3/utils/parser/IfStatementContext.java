package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 10. Arguments sit between the tokens of types 81 and 65.
 */
public class IfStatementContext extends ParserRuleContext
{
	public TerminalNode getIfToken()
	{
		return getToken(81, 0);
	}

	public ExprListContext getCallee()
	{
		return getRuleContext(ExprListContext.class, 0);
	}

	/**
	 * Arguments in source order. The list is empty for a call with no arguments.
	 */
	public List getCallArgs()
	{
		return getRuleContexts(StatementContext.class);
	}

	/**
	 * Returns null when i is past the last argument.
	 */
	public StatementContext getCallArg(int i)
	{
		return getRuleContext(StatementContext.class, i);
	}

	public TerminalNode getElseToken()
	{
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
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
