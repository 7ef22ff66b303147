/*
 * Expression node whose accessors return its ExprContext children and at most one each of three
 * keyword tokens (types 41, 34 and 104), each null when absent. It is constructed from an already
 * parsed ExprContext and dispatches to ParserListener and ParserVisitor like its sibling nodes.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ComparisonContext extends ExprContext {
	/**
	 * operand(0) and operand(1) index this list, and an index beyond its size yields null rather
	 * than an exception.
	 */
	public List operands() {
		return getRuleContexts(ExprContext.class);
	}
	public ExprContext operand(int i) {
		return getRuleContext(ExprContext.class,i);
	}
	public TerminalNode betweenToken() { return getToken(41, 0); }
	public TerminalNode andToken() { return getToken(34, 0); }
	/**
	 * A null result means this token was not in the input, so callers test for it with a null
	 * check.
	 */
	public TerminalNode notToken() { return getToken(104, 0); }
	/**
	 * Built from an already parsed ExprContext, taking over its state.
	 */
	public ComparisonContext(ExprContext ctx) { copyFromExpression(ctx); }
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
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
