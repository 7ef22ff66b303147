/*
 * Wraps the parse-tree node for a braced block, exposing its single statement list child and
 * passing listener and visitor callbacks on only to NodeListener and NodeVisitor.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Block: a statement list between braces, rule index 3.
 */
public class BlockContext extends ParserRuleContext
{
	public StatementListContext getStatementList()
	{
		// Null when the block has no StatementListContext child, so callers must check before
		// walking it.
		return getRuleContext(StatementListContext.class, 0);
	}

	public BlockContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	public int getRuleIndex()
	{
		return 3;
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
		// Any other visitor falls back to visitChildren, which visits each child and combines
		// their results.
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
