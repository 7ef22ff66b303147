package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AndExpressionContext extends ExprContext {
	/**
	 * All ExprContext children in parse order. The list is empty if there are none.
	 */
	public List operands() {
		return getRuleContexts(ExprContext.class);
	}
	/**
	 * Null when fewer than i+1 operands exist.
	 */
	public ExprContext operand(int i) {
		return getRuleContext(ExprContext.class,i);
	}
	public TerminalNode andToken() { return getToken(34, 0); }
	/**
	 * Built from an already parsed ExprContext, taking over its state.
	 */
	public AndExpressionContext(ExprContext ctx) { copyFromExpression(ctx); }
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
