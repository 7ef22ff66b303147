/*
 * Parse-tree node for rule 35 that gives typed access to the parts of an update statement: keyword
 * tokens, the qualified table name, column names with their expressions, and an optional with
 * clause and where clause. Single-child accessors return the first direct child that matches, or
 * null; list accessors return every match in source order. Enter, exit and accept reach
 * ParserListener and ParserVisitor only when the walker has that type, and other visitors just
 * walk the children.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class UpdateStmtContext extends ParserRuleContext {
	/**
	 * Each token accessor returns the first terminal child with the given token type, or null, so
	 * an optional keyword that was not written reads as null.
	 */
	public TerminalNode getUpdateToken(){return getToken(141, 0);}
	public QualifiedTableNameContext getQualifiedTableName(){
		return getRuleContext(t3.utils.parser.context.QualifiedTableNameContext.class,0);
	}
	public TerminalNode getSetToken(){return getToken(131, 0);}
	/**
	 * Raw List of ColumnNameContext children in source order; use getColumnName(i) for typed access, which
	 * returns null when out of range.
	 */
	public List getColumnNameList(){
		return getRuleContexts(t3.utils.parser.context.ColumnNameContext.class);
	}
	public ColumnNameContext getColumnName(int i){
		return getRuleContext(t3.utils.parser.context.ColumnNameContext.class,i);
	}
	/**
	 * Only direct ExprContext children are listed; the expression inside the WhereClauseContext
	 * child belongs to that node and is not counted here.
	 */
	public List getExprList(){
		return getRuleContexts(t3.utils.parser.context.ExprContext.class);
	}
	public ExprContext getExpr(int i){
		return getRuleContext(t3.utils.parser.context.ExprContext.class,i);
	}
	public WithClauseContext getWithClause(){
		return getRuleContext(t3.utils.parser.context.WithClauseContext.class,0);
	}
	/**
	 * Exactly which of these alternative tokens, if any, is present tells callers what was
	 * written; each getter returns null for the others.
	 */
	public TerminalNode getOrToken(){return getToken(110, 0);}
	public TerminalNode getRollbackToken(){return getToken(127, 0);}
	public TerminalNode getAbortToken(){return getToken(27, 0);}
	public TerminalNode getReplaceToken(){return getToken(124, 0);}
	public TerminalNode getFailToken(){return getToken(74, 0);}
	public TerminalNode getIgnoreToken(){return getToken(83, 0);}
	public List getCommaTokens(){
		return getTokens(6);
	}
	public TerminalNode getCommaToken(int i){
		return getToken(6, i);
	}
	public WhereClauseContext getWhereClause(){
		return getRuleContext(t3.utils.parser.context.WhereClauseContext.class,0);
	}
	public UpdateStmtContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 35; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Dispatches to enterStatement, shared with UpdateStmtLimitedContext, VacuumStmtContext and
		// WhereClauseContext.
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
