/*
 * Expression node with a function name child, two tokens of types 4 and 5, an Argument child and a
 * token of type 64, each returned as the first match or null. It is constructed from an already
 * parsed ExprContext. It dispatches to ParserListener and ParserVisitor in the same way as the
 * other expression nodes.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FunctionCallContext extends ExprContext {
	/**
	 * Null when no FunctionNameContext child was parsed.
	 */
	public FunctionNameContext functionName() {
		return getRuleContext(FunctionNameContext.class,0);
	}
	public TerminalNode openParenToken() { return getToken(4, 0); }
	public TerminalNode closeParenToken() { return getToken(5, 0); }
	/**
	 * First Argument child, or null when none was parsed, so callers must check before descending
	 * into it.
	 */
	public Argument argument() {
		return getRuleContext(Argument.class,0);
	}
	/**
	 * Null unless a type-64 token is among the children, so its presence is read with a null
	 * check.
	 */
	public TerminalNode distinctToken() { return getToken(64, 0); }
	/**
	 * Built from an already parsed ExprContext, taking over its state.
	 */
	public FunctionCallContext(ExprContext ctx) { copyFromExpression(ctx); }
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
