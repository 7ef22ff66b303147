/*
 * Expression node built from an already parsed ExprContext, whose only accessor of its own returns
 * the first ColumnListContext child. Listener and visitor calls go to ParserListener and
 * ParserVisitor when the object is of that type.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExistsContext extends ExprContext {
	/**
	 * Null when no ColumnListContext child was parsed; any later ones cannot be reached through
	 * this method.
	 */
	public ColumnListContext columnList() {
		return getRuleContext(ColumnListContext.class,0);
	}
	/**
	 * Built from an already parsed ExprContext, taking over its state.
	 */
	public ExistsContext(ExprContext ctx) { copyFromExpression(ctx); }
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
