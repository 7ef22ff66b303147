package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Tree node for rule index 34. Any child that is absent from the parse comes back as null.
 */
public class FormalParameterListContext extends ParserRuleContext
{
	/**
	 * Children in source order. The list is empty when no params were matched.
	 */
	public List getFormalParameterArgs()
	{
		// The raw List holds only FormalParameterArgContext elements, so callers must cast each
		// one.
		return getRuleContexts(FormalParameterArgContext.class);
	}

	/**
	 * Returns null rather than throwing when i is past the last param.
	 */
	public FormalParameterArgContext getFormalParameterArg(int i)
	{
		// A negative i also yields null.
		return getRuleContext(FormalParameterArgContext.class, i);
	}

	/**
	 * Only the first such child is looked for. Returns null when it is absent.
	 */
	public LastFormalParameterArgContext getLastFormalParameterArg()
	{
		return getRuleContext(LastFormalParameterArgContext.class, 0);
	}

	/**
	 * Null when no array literal child is present. getObjectLiteral behaves the same for object
	 * literals.
	 */
	public ArrayLiteralContext getArrayLiteral()
	{
		return getRuleContext(ArrayLiteralContext.class, 0);
	}

	public ObjectLiteralContext getObjectLiteral()
	{
		return getRuleContext(ObjectLiteralContext.class, 0);
	}

	public FormalParameterListContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 34;
	}

	/**
	 * Only NodeListener receives callbacks.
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

	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
