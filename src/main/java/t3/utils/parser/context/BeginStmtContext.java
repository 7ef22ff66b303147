package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 8. Every token getter reads position 0 of its type and returns null when that token is
 * absent.
 */
public class BeginStmtContext extends ParserRuleContext{
	public TerminalNode getBeginToken(){
		return getToken(40, 0);
	}
	public TerminalNode getTransactionToken(){
		// Token type 137 also appears in CommitStmtContext, so the same kind of name token can occur
		// in both rules.
		return getToken(137, 0);
	}
	/**
	 * Token types 60, 84 and 71 are each looked up on their own. Callers test every getter for
	 * null to learn which of them occurred.
	 */
	public TerminalNode getDeferredToken(){
		return getToken(60, 0);
	}
	public TerminalNode getImmediateToken(){
		return getToken(84, 0);
	}
	public TerminalNode getExclusiveToken(){
		return getToken(71, 0);
	}
	/**
	 * The WrapperContext is null when the statement was parsed without one.
	 */
	public WrapperContext getWrapper() {
		return getRuleContext(WrapperContext.class,0);
	}
	/**
	 * The parent link and invokingState tie this node into the tree.
	 */
	public BeginStmtContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	/**
	 * Index 8 must match the parser's rule table, or rule-name lookup and error reporting break.
	 */
	@Override public int getRuleIndex() { return 8; }

	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}

	/**
	 * Visitors that are not ParserVisitor fall back to visitChildren.
	 */
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
