package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Tree node for rule index 56. The rule matches one of the token types from 60 to 101, and each
 * getter returns its token or null. Usually exactly one getter returns non-null, so finding the
 * matched operator means checking each getter in turn. Reading the single child token and its type
 * is cheaper. Every getter reads only the first token of its type, at index 0. A getter name
 * carries its token type number, so the name and the number passed to getToken must stay the same
 * if they are edited.
 */
public class OperatorContext extends ParserRuleContext
{
	public TerminalNode getToken60()
	{
		return getToken(60, 0);
	}

	public TerminalNode getToken61()
	{
		return getToken(61, 0);
	}

	public TerminalNode getToken62()
	{
		return getToken(62, 0);
	}

	public TerminalNode getToken63()
	{
		return getToken(63, 0);
	}

	public TerminalNode getToken64()
	{
		return getToken(64, 0);
	}

	public TerminalNode getToken65()
	{
		return getToken(65, 0);
	}

	public TerminalNode getToken66()
	{
		return getToken(66, 0);
	}

	public TerminalNode getToken67()
	{
		return getToken(67, 0);
	}

	public TerminalNode getToken68()
	{
		return getToken(68, 0);
	}

	public TerminalNode getToken69()
	{
		return getToken(69, 0);
	}

	public TerminalNode getToken70()
	{
		return getToken(70, 0);
	}

	public TerminalNode getToken71()
	{
		return getToken(71, 0);
	}

	public TerminalNode getToken72()
	{
		return getToken(72, 0);
	}

	public TerminalNode getToken73()
	{
		return getToken(73, 0);
	}

	public TerminalNode getToken74()
	{
		return getToken(74, 0);
	}

	public TerminalNode getToken75()
	{
		return getToken(75, 0);
	}

	public TerminalNode getToken76()
	{
		return getToken(76, 0);
	}

	public TerminalNode getToken77()
	{
		return getToken(77, 0);
	}

	public TerminalNode getToken78()
	{
		return getToken(78, 0);
	}

	public TerminalNode getToken79()
	{
		return getToken(79, 0);
	}

	public TerminalNode getToken80()
	{
		return getToken(80, 0);
	}

	public TerminalNode getToken81()
	{
		return getToken(81, 0);
	}

	public TerminalNode getToken82()
	{
		return getToken(82, 0);
	}

	public TerminalNode getToken83()
	{
		return getToken(83, 0);
	}

	public TerminalNode getToken84()
	{
		return getToken(84, 0);
	}

	public TerminalNode getToken85()
	{
		return getToken(85, 0);
	}

	public TerminalNode getToken86()
	{
		return getToken(86, 0);
	}

	public TerminalNode getToken87()
	{
		return getToken(87, 0);
	}

	public TerminalNode getToken88()
	{
		return getToken(88, 0);
	}

	public TerminalNode getToken89()
	{
		return getToken(89, 0);
	}

	public TerminalNode getToken90()
	{
		return getToken(90, 0);
	}

	public TerminalNode getToken91()
	{
		return getToken(91, 0);
	}

	public TerminalNode getToken92()
	{
		return getToken(92, 0);
	}

	public TerminalNode getToken93()
	{
		return getToken(93, 0);
	}

	public TerminalNode getToken94()
	{
		return getToken(94, 0);
	}

	public TerminalNode getToken95()
	{
		return getToken(95, 0);
	}

	public TerminalNode getToken96()
	{
		return getToken(96, 0);
	}

	public TerminalNode getToken97()
	{
		return getToken(97, 0);
	}

	public TerminalNode getToken98()
	{
		return getToken(98, 0);
	}

	public TerminalNode getToken99()
	{
		return getToken(99, 0);
	}

	public TerminalNode getToken100()
	{
		return getToken(100, 0);
	}

	public TerminalNode getToken101()
	{
		return getToken(101, 0);
	}

	public OperatorContext(ParserRuleContext parent, int invokingState)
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
