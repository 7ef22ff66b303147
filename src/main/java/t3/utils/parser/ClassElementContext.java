package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Class element: static (token type 100) or nothing before a method definition, or an empty statement; rule index 31.
 */
public class ClassElementContext extends ParserRuleContext
{
	public TerminalNode getStaticToken()
	{
		// Null when the element has no static modifier.
		return getToken(100, 0);
	}

	/**
	 * Returns the first rule child of any ParserRuleContext type, not only ExprContext, so callers
	 * check its runtime class.
	 */
	public ParserRuleContext getExpr()
	{
		return getRuleContext(ParserRuleContext.class, 0);
	}

	public ClassElementContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 31;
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

	/**
	 * Other visitors walk the modifier and the inner rule through visitChildren.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
