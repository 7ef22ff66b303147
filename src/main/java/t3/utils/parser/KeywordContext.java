package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 56. The rule matches one of the token types from 60 to 101, and each
 * getter returns its token or null. Usually exactly one getter returns non-null, so finding the
 * matched operator means checking each getter in turn. Reading the single child token and its type
 * is cheaper. Every getter reads only the first token of its type, at index 0. A getter is named
 * after the GrammarParser constant of its token type, so the name and the number passed to
 * getToken must stay in step if they are edited.
 */
public class KeywordContext extends ParserRuleContext
{
	/**
	 * Getters step by one from 60 up to 101, in the order declared here, so a renumbering of the
	 * token vocabulary shifts every getter below.
	 */
	public TerminalNode getBreakToken()
	{
		return getToken(60, 0);
	}

	public TerminalNode getDoToken()
	{
		return getToken(61, 0);
	}

	public TerminalNode getInstanceofToken()
	{
		return getToken(62, 0);
	}

	public TerminalNode getTypeofToken()
	{
		return getToken(63, 0);
	}

	public TerminalNode getCaseToken()
	{
		return getToken(64, 0);
	}

	/**
	 * IfStatementContext.getElseToken reads the same type 65; both numbers have to change
	 * together.
	 */
	public TerminalNode getElseToken()
	{
		return getToken(65, 0);
	}

	public TerminalNode getNewToken()
	{
		return getToken(66, 0);
	}

	public TerminalNode getVarToken()
	{
		return getToken(67, 0);
	}

	public TerminalNode getCatchToken()
	{
		return getToken(68, 0);
	}

	public TerminalNode getFinallyToken()
	{
		return getToken(69, 0);
	}

	public TerminalNode getReturnToken()
	{
		return getToken(70, 0);
	}

	public TerminalNode getVoidToken()
	{
		return getToken(71, 0);
	}

	public TerminalNode getContinueToken()
	{
		return getToken(72, 0);
	}

	public TerminalNode getForToken()
	{
		return getToken(73, 0);
	}

	public TerminalNode getSwitchToken()
	{
		return getToken(74, 0);
	}

	public TerminalNode getWhileToken()
	{
		return getToken(75, 0);
	}

	public TerminalNode getDebuggerToken()
	{
		return getToken(76, 0);
	}

	public TerminalNode getFunctionToken()
	{
		return getToken(77, 0);
	}

	public TerminalNode getThisToken()
	{
		return getToken(78, 0);
	}

	public TerminalNode getWithToken()
	{
		return getToken(79, 0);
	}

	public TerminalNode getDefaultToken()
	{
		return getToken(80, 0);
	}

	/**
	 * IfStatementContext.getIfToken reads the same type 81, so keep the two in step.
	 */
	public TerminalNode getIfToken()
	{
		return getToken(81, 0);
	}

	public TerminalNode getThrowToken()
	{
		return getToken(82, 0);
	}

	public TerminalNode getDeleteToken()
	{
		return getToken(83, 0);
	}

	public TerminalNode getInToken()
	{
		return getToken(84, 0);
	}

	public TerminalNode getTryToken()
	{
		return getToken(85, 0);
	}

	public TerminalNode getClassToken()
	{
		return getToken(86, 0);
	}

	public TerminalNode getEnumToken()
	{
		return getToken(87, 0);
	}

	public TerminalNode getExtendsToken()
	{
		return getToken(88, 0);
	}

	public TerminalNode getSuperToken()
	{
		return getToken(89, 0);
	}

	public TerminalNode getConstToken()
	{
		return getToken(90, 0);
	}

	public TerminalNode getExportToken()
	{
		return getToken(91, 0);
	}

	public TerminalNode getImportToken()
	{
		return getToken(92, 0);
	}

	public TerminalNode getImplementsToken()
	{
		return getToken(93, 0);
	}

	public TerminalNode getLetToken()
	{
		return getToken(94, 0);
	}

	public TerminalNode getPrivateToken()
	{
		return getToken(95, 0);
	}

	public TerminalNode getPublicToken()
	{
		return getToken(96, 0);
	}

	public TerminalNode getInterfaceToken()
	{
		return getToken(97, 0);
	}

	public TerminalNode getPackageToken()
	{
		return getToken(98, 0);
	}

	public TerminalNode getProtectedToken()
	{
		return getToken(99, 0);
	}

	public TerminalNode getStaticToken()
	{
		return getToken(100, 0);
	}

	public TerminalNode getYieldToken()
	{
		// Type 101 closes this rule's range; type 102, read as a name token by other contexts,
		// falls outside it.
		return getToken(101, 0);
	}

	/**
	 * invokingState records the parser state that called this rule, which ANTLR uses for error
	 * recovery and context lookups.
	 */
	public KeywordContext(ParserRuleContext parent, int invokingState)
	{
		super(parent, invokingState);
	}

	/**
	 * Has to match the parser's rule numbering. Any listener that dispatches on rule index relies
	 * on it.
	 */
	public int getRuleIndex()
	{
		return 56;
	}

	/**
	 * Listeners that are not NodeListener get no callback for this node.
	 */
	public void enterRule(ParseTreeListener listener)
	{
		if(listener instanceof NodeListener)
			((NodeListener)listener).enterNode(this);
	}

	public void exitRule(ParseTreeListener listener)
	{
		// Listeners that are not NodeListener get no exit callback either, so enter and exit stay
		// paired.
		if(listener instanceof NodeListener)
			((NodeListener)listener).exitNode(this);
	}

	/**
	 * Visitors that are not NodeVisitor fall back to visiting the children.
	 */
	public Object accept(ParseTreeVisitor visitor)
	{
		if(visitor instanceof NodeVisitor)
			return ((NodeVisitor)visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
