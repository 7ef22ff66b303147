package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Class declaration: class (token type 86), name and class tail; rule index 29.
 */
public class ClassDeclarationContext extends ParserRuleContext
{
	public TerminalNode getClassToken()
	{
		// Token type 86 must match the lexer vocabulary.
		return getToken(86, 0);
	}

	public TerminalNode getIdentifierToken()
	{
		// The class name: the first direct child of token type 102, or null if absent.
		return getToken(102, 0);
	}

	public ClassTailContext getClassTail()
	{
		// Null when the parse produced no class tail.
		return getRuleContext(ClassTailContext.class, 0);
	}

	public ClassDeclarationContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering.
	 */
	public int getRuleIndex()
	{
		return 29;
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
	 * Other visitors walk the name and the tail through visitChildren.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
