package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Property alternative with a computed name: [key expression] : value expression.
 */
public class ComputedPropertyExpressionAssignmentContext extends PropertyAssignmentContext
{
	public List<ExprContext> getItems()
	{
		// In source order, so index 0 is the key expression and index 1 the value.
		return getRuleContexts(ExprContext.class);
	}

	public ExprContext getItem(int i)
	{
		// Null when i is past the last ExprContext child.
		return getRuleContext(ExprContext.class, i);
	}

	public ComputedPropertyExpressionAssignmentContext(PropertyAssignmentContext ctx)
	{
		// Takes over the generic PropertyAssignmentContext's tree state so this alternative
		// replaces it.
		copyContextFrom(ctx);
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
