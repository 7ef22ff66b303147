package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 28. The dot and the name token can each be absent, depending on which
 * form was matched.
 */
public class FunctionDeclarationContext extends ParserRuleContext
{
	public TerminalNode getFunctionToken()
	{
		// Token type 77 is taken as the separator. Returns null when the dot form was not matched.
		return getToken(77, 0);
	}

	/**
	 * Returns null when no Identifier (102) is a direct child. Parameter names sit under the
	 * parameter list and are not found here.
	 */
	public TerminalNode getNameToken()
	{
		return getToken(102, 0);
	}

	public FunctionBodyContext getFunctionBody()
	{
		return getRuleContext(FunctionBodyContext.class, 0);
	}

	public FormalParameterListContext getFormalParameterList()
	{
		return getRuleContext(FormalParameterListContext.class, 0);
	}

	public FunctionDeclarationContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 28;
	}

	/**
	 * Other listener types get no callback.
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
	 * Visitors other than NodeVisitor fall back to visitChildren.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
