package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This ExprContext alternative has no getRuleIndex of its own, so it reports whatever index
 * ExprContext reports.
 */
public class CollateExpressionContext extends ExprContext {
	/**
	 * Null when this alternative holds no ExprContext child.
	 */
	public ExprContext operand() {
		// Only children are searched, never this node, even though it is itself an ExprContext.
		// The result is therefore the nested expression.
		return getRuleContext(ExprContext.class,0);
	}
	public TerminalNode collateToken() { return getToken(47, 0); }
	/**
	 * Null when no CollationNameContext child was parsed.
	 */
	public CollationNameContext collationName() {
		return getRuleContext(CollationNameContext.class,0);
	}
	/**
	 * Built from an already parsed ExprContext, taking over its state.
	 */
	public CollateExpressionContext(ExprContext ctx) { copyFromExpression(ctx); }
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
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Other visitor types fall back to visitChildren.
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
