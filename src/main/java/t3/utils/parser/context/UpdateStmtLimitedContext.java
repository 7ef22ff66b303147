/*
 * Parse-tree node for rule 36 whose accessors search the direct children by rule-context class or
 * token type. Each one returns the first match or null, or else every match as a list in source
 * order. Tree walks reach ParserListener and ParserVisitor callbacks only when the walker
 * implements those interfaces; any other visitor just visits the children.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Node for rule 36; carries every child of UpdateStmtContext plus LimitClause and
 * OrderByClauseContext, but it is not a subclass, so code handling both must treat them separately.
 */
public class UpdateStmtLimitedContext extends ParserRuleContext {
	/**
	 * Token lookups return the first child terminal of that token type, or null; the alternative
	 * accessors below let callers test which of those keywords is present.
	 */
	public TerminalNode getUpdateToken(){return getToken(141, 0);}
	public QualifiedTableNameContext getQualifiedTableName(){
		return getRuleContext(t3.utils.parser.context.QualifiedTableNameContext.class,0);
	}
	public TerminalNode getSetToken(){return getToken(131, 0);}
	public List getColumnNameList(){
		return getRuleContexts(t3.utils.parser.context.ColumnNameContext.class);
	}
	public ColumnNameContext getColumnName(int i){
		return getRuleContext(t3.utils.parser.context.ColumnNameContext.class,i);
	}
	public List getExprList(){
		// Counts only direct ExprContext children, so expressions held inside the where, limit or
		// order-by child nodes belong to those nodes and are not listed here.
		return getRuleContexts(t3.utils.parser.context.ExprContext.class);
	}
	public ExprContext getExpr(int i){
		return getRuleContext(t3.utils.parser.context.ExprContext.class,i);
	}
	public WithClauseContext getWithClause(){
		return getRuleContext(t3.utils.parser.context.WithClauseContext.class,0);
	}
	public TerminalNode getOrToken(){return getToken(110, 0);}
	public TerminalNode getRollbackToken(){return getToken(127, 0);}
	public TerminalNode getAbortToken(){return getToken(27, 0);}
	public TerminalNode getReplaceToken(){return getToken(124, 0);}
	public TerminalNode getFailToken(){return getToken(74, 0);}
	public TerminalNode getIgnoreToken(){return getToken(83, 0);}
	/**
	 * List of type-6 tokens in order; getCommaToken(i) returns null past the end.
	 */
	public List getCommaTokens(){
		return getTokens(6);
	}
	public TerminalNode getCommaToken(int i){
		return getToken(6, i);
	}
	public WhereClauseContext getWhereClause(){
		return getRuleContext(t3.utils.parser.context.WhereClauseContext.class,0);
	}
	public LimitClause getLimitClause(){
		// Returns null when the node has no LimitClause child, so callers must check before
		// reading it; the same holds for getOrderByClause.
		return getRuleContext(t3.utils.parser.context.LimitClause.class,0);
	}
	public OrderByClauseContext getOrderByClause(){
		return getRuleContext(t3.utils.parser.context.OrderByClauseContext.class,0);
	}
	public UpdateStmtLimitedContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 36; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Uses the same statement callbacks as UpdateStmtContext, so listeners must check the
		// runtime type.
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// The cast is unchecked. A ParserVisitor receives this node through visitNode, while any
		// other visitor visits each child in order and combines the results by its own default
		// rules.
		if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
