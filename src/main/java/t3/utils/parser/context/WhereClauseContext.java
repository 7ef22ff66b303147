package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Node for rule 42 with token 148 and one ExprContext; either may be null depending on the
 * alternative matched.
 */
public class WhereClauseContext extends ParserRuleContext {
	/**
	 * Null when token 148 is not a direct child of this node.
	 */
	public TerminalNode getWhereToken(){return getToken(148, 0);}
	/**
	 * Alias of getExpr; both return the same node, and both are null when there is no ExprContext
	 * child.
	 */
	public ExprContext getExpression(){ return getExpr(); }
	public ExprContext getExpr(){
		return getRuleContext(t3.utils.parser.context.ExprContext.class,0);
	}
	public WhereClauseContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Must match this rule's slot in the parser tables.
	 */
	@Override public int getRuleIndex() { return 42; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Uses the statement callbacks although UpdateStmtContext and UpdateStmtLimitedContext
		// reach it through getWhereClause.
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
