package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Class tail: optional extends (token type 88) expression, then class elements between braces; rule index 30.
 */
public class ClassTailContext extends ParserRuleContext
{
	public TerminalNode getExtendsToken()
	{
		// Null when there is no extends clause. Token type 88 must match the lexer vocabulary.
		return getToken(88, 0);
	}

	public ExprContext getExpr()
	{
		// The first ExprContext child only. It is null when there is no extends clause.
		return getRuleContext(ExprContext.class, 0);
	}

	public List<ClassElementContext> getClassElements()
	{
		// In source order; the list is empty, not null, when the braces hold no elements.
		return getRuleContexts(ClassElementContext.class);
	}

	public ClassElementContext getClassElement(int i)
	{
		// Counts only ClassElementContext children. Past the last one, it returns null.
		return getRuleContext(ClassElementContext.class, i);
	}

	public ClassTailContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 30;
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
