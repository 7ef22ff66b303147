/*
 * Parse-tree node for rule index 18, created by the parser with its parent and invoking state. It
 * holds two keyword tokens and five child clauses, each found by class among the children. Every
 * child accessor returns only the first match, or null when that clause is absent, so callers must
 * null-check the clauses before use.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeleteLimitedStmt extends ParserRuleContext {
	public TerminalNode deleteToken() { return getToken(61, 0); }
	public TerminalNode fromToken() { return getToken(77, 0); }
	public QualifiedTableNameContext qualifiedTableName() {
		return getRuleContext(QualifiedTableNameContext.class,0);
	}
	public WithClauseContext withClause() {
		return getRuleContext(WithClauseContext.class,0);
	}
	public WhereClauseContext whereClause() {
		return getRuleContext(WhereClauseContext.class,0);
	}
	/**
	 * Null when no LimitClause child was parsed; if there are several, only the first is returned.
	 */
	public LimitClause limitClause() {
		return getRuleContext(LimitClause.class,0);
	}
	public OrderByClauseContext orderByClause() {
		return getRuleContext(OrderByClauseContext.class,0);
	}
	/**
	 * parent links this node into the tree and invokingState records the parser state that called
	 * the rule; both pass unchanged to ParserRuleContext.
	 */
	public DeleteLimitedStmt(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * The fixed index 18 tells the ANTLR runtime and its error reporting which grammar rule
	 * produced this node.
	 */
	@Override public int getRuleIndex() { return 18; }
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
