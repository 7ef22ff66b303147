package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LimitClause extends ParserRuleContext {
	public List<ExprContext> getExpressions() {
		return getRuleContexts(ExprContext.class);
	}

	public ExprContext getExpression(int i) {
		return getExpr(i);
	}

	public TerminalNode getLimitToken() {
		return getToken(100, 0);
	}

	/**
	 * Returns every ExprContext child in input order, or an empty list when there is none.
	 * The list is raw, so callers must cast its elements to ExprContext.
	 */
	public List getExprs() {
		return getRuleContexts(ExprContext.class);
	}

	/**
	 * Returns null when i is negative or past the last ExprContext child.
	 */
	public ExprContext getExpr(int i) {
		return getRuleContext(ExprContext.class, i);
	}

	public TerminalNode getOffsetToken() {
		return getToken(108, 0);
	}

	public TerminalNode getCommaToken() {
		return getToken(6, 0);
	}

	public LimitClause(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 10;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener)
			((ParserListener) listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener)
			((ParserListener) listener).exit(this);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor)
			return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
