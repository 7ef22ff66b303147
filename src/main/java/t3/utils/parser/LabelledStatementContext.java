/*
 * Parse-tree node for rule 22: a terminal of type 102 with a nested statement child, dispatched to
 * NodeListener and NodeVisitor and ignored by other listeners.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LabelledStatementContext extends ParserRuleContext
{
	public TerminalNode getNameToken()
	{
		return getToken(102, 0);
	}

	public StatementContext getStatement()
	{
		// Returns null when no StatementContext child was matched.
		return getRuleContext(StatementContext.class, 0);
	}

	public LabelledStatementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	public int getRuleIndex()
	{
		return 22;
	}

	public void enterRule(ParseTreeListener listener)
	{
		// A tree walker calls enterRule before visiting the children and exitRule after them;
		// listeners of any other type receive nothing here.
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
		// Any other visitor falls back to visiting the children in order.
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
