package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 70 node whose only typed getter reads token type 156.
 */
public class ErrorMessageContext extends ParserRuleContext {
	/**
	 * Null when the identifier token is absent.
	 */
	public TerminalNode stringLiteralToken() { return getToken(156, 0); }
	/**
	 * The parent may be null for a root node.
	 */
	public ErrorMessageContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Rule index ANTLR uses to name this node. It must stay in step with the parser.
	 */
	@Override public int getRuleIndex() { return 70; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// The instanceof test keeps the cast from throwing for other listener types.
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Visitors that are not a ParserVisitor fall back to visitChildren.
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
