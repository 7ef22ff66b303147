/*
 * Parse-tree node holding an expression, a database name and tokens of types 37, 35 and 57, with
 * enter, exit and visit calls routed to the overloads for this class.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 7. A ParserVisitor gets this as an AttachStmtContext, and the getters return null for any part the
 * input lacks.
 */
public class AttachStmtContext extends ParserRuleContext{
	public TerminalNode attachToken(){
		return getToken(37, 0);
	}
	/**
	 * Reads only the first ExprContext child, and any later one is reachable only through the
	 * generic children list.
	 */
	public ExprContext getExpr() {
		return getRuleContext(ExprContext.class,0);
	}
	public TerminalNode asToken(){
		return getToken(35, 0);
	}
	public DatabaseNameContext getDatabaseName() {
		return getRuleContext(DatabaseNameContext.class,0);
	}
	public TerminalNode getDatabaseToken(){
		return getToken(57, 0);
	}
	public AttachStmtContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override public int getRuleIndex() { return 7; }

	@Override
	public void enterRule(ParseTreeListener listener) {
		// Java picks enter(AttachStmtContext) from the static type of this, so ParserListener must
		// keep that overload for this line to compile.
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}

	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
