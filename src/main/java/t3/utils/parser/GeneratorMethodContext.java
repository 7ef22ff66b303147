package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 33. The name token, type name and params part may each be null.
 */
public class GeneratorMethodContext extends ParserRuleContext
{
	public TerminalNode getNameToken()
	{
		// Returns the first token of type 102 only.
		return getToken(102, 0);
	}

	/**
	 * Null when no function body child is present.
	 */
	public FunctionBodyContext getFunctionBody()
	{
		return getRuleContext(FunctionBodyContext.class, 0);
	}

	/**
	 * Null when there is no parameter list child. Parameter names live under it, not as direct
	 * Identifier tokens.
	 */
	public FormalParameterListContext getFormalParameterList()
	{
		return getRuleContext(FormalParameterListContext.class, 0);
	}

	public GeneratorMethodContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 33;
	}

	/**
	 * Non-NodeListener listeners get no callback.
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
	 * Other visitors fall back to visitChildren.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
