package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 9. It uses the same name token type, 137, and the same WrapperContext body as BeginStmtContext,
 * and adds tokens of types 49 and 68.
 */
public class CommitStmtContext extends ParserRuleContext{
	/**
	 * Token types 49 and 68 are separate lookups, so callers test each for null.
	 */
	public TerminalNode getCommitToken(){
		return getToken(49, 0);
	}
	public TerminalNode getEndToken(){
		// Token type 68 is read at position 0 only. Null means the alternative without it matched.
		return getToken(68, 0);
	}
	/**
	 * Only the first token of type 137 directly under this node is returned.
	 */
	public TerminalNode getTransactionToken(){
		return getToken(137, 0);
	}
	/**
	 * The WrapperContext is null when it is absent from the input.
	 */
	public WrapperContext getWrapper() {
		return getRuleContext(WrapperContext.class,0);
	}
	/**
	 * The parent link and invokingState tie this node into the tree.
	 */
	public CommitStmtContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	/**
	 * This index must match the parser's rule table.
	 */
	@Override public int getRuleIndex() { return 9; }

	/**
	 * Only ParserListener implementations get entry and exit callbacks.
	 */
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
