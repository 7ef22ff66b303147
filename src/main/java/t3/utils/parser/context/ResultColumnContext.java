package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ResultColumnContext extends ParserRuleContext {
	/**
	 * Returns the first LiteralContext child, but only when a type-8 token is a direct child of
	 * this node. Otherwise it returns null.
	 */
	public LiteralContext getReceiver() { return getToken(8, 0) != null ? getRuleContext(LiteralContext.class, 0) : null; }
	public ExprContext getExpr() { return getRuleContext(ExprContext.class, 0); }
	/**
	 * Returns the same first LiteralContext child as getReceiver, but is gated on an ExprContext
	 * child being present instead.
	 */
	public LiteralContext getOwner() { return getExpr() != null ? getRuleContext(LiteralContext.class, 0) : null; }

	public ResultColumnContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override public int getRuleIndex() { return 60; }

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener) ((ParserListener) listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener) ((ParserListener) listener).exit(this);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
