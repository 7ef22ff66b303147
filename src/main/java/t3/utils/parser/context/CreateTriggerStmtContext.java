/*
 * Parse-tree node for rule 14 that exposes trigger and table names, many single keyword tokens and
 * lists of DatabaseNameContext, ColumnNameContext and type-107 tokens. It also holds body
 * statements of four kinds: UpdateStmtContext, InsertStmtContext, DeleteStmtContext and
 * SelectStmtContext. An optional ExprContext is reached through getExpr. Single getters return the
 * first child of a type or null, list getters return all matches in source order, and indexed
 * getters count within one type only. Listener and visitor dispatch goes through ParserListener
 * and ParserVisitor.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CreateTriggerStmtContext extends ParserRuleContext {
	public TerminalNode getCreateToken() { return getToken(52, 0); }
	                public TerminalNode getTriggerToken() { return getToken(138, 0); }
	                public TriggerNameContext getTriggerName() { return getRuleContext(TriggerNameContext.class,0); }
	                public TerminalNode getOnToken() { return getToken(109, 0); }
	                public TableNameContext getTableName() { return getRuleContext(TableNameContext.class,0); }
	                /**
	                 * Tokens 40 and 68 are looked up independently; each returns the first
	                 * matching child or null.
	                 */
	                public TerminalNode getBeginToken() { return getToken(40, 0); }
	                public TerminalNode getEndToken() { return getToken(68, 0); }
	                /**
	                 * Types 61, 90 and 141 are read as single tokens here, apart from the
	                 * DeleteStmtContext, InsertStmtContext and UpdateStmtContext children returned
	                 * further down. A token of one of these types being present says nothing about
	                 * a statement child of that kind.
	                 */
	                public TerminalNode getDeleteToken() { return getToken(61, 0); }
	                public TerminalNode getInsertToken() { return getToken(90, 0); }
	                public TerminalNode getUpdateToken() { return getToken(141, 0); }
	                public TerminalNode getIfToken() { return getToken(82, 0); }
	                public TerminalNode getNotToken() { return getToken(104, 0); }
	                public TerminalNode getExistsToken() { return getToken(72, 0); }
	                /**
	                 * Database names come back in source order; getDatabaseName(i) returns null past
	                 * the end.
	                 */
	                public List<DatabaseNameContext> getDatabaseNames() {
	    return getRuleContexts(DatabaseNameContext.class);
	}
	/**
	 * With two database names, i = 0 and i = 1 return them in order and i = 2 returns null.
	 */
	public DatabaseNameContext getDatabaseName(int i) {
	    return getRuleContext(DatabaseNameContext.class,i);
	}
	/**
	 * Tokens 39, 30 and 91 each have their own getter and are null when absent, so more than one
	 * may be null at once.
	 */
	public TerminalNode getBeforeToken() { return getToken(39, 0); }
	                public TerminalNode getAfterToken() { return getToken(30, 0); }
	                public TerminalNode getInsteadToken() { return getToken(91, 0); }
	                /**
	                 * Type 107 may occur several times, so it is exposed as a list; getOfToken(i)
	                 * counts only type-107 tokens.
	                 */
	                public List<TerminalNode> getOfTokens() { return getTokens(107); }
	                public TerminalNode getOfToken(int i) {
		return getToken(107, i);
	}
	/**
	 * Tokens 75, 66 and 128 are each taken as the first match of their type, independently of one
	 * another.
	 */
	public TerminalNode getForToken() { return getToken(75, 0); }
	                public TerminalNode getEachToken() { return getToken(66, 0); }
	                public TerminalNode getRowToken() { return getToken(128, 0); }
	                public TerminalNode getWhenToken() { return getToken(147, 0); }
	                /**
	                 * Returns null unless an ExprContext was parsed.
	                 */
	                public ExprContext getExpr() { return getRuleContext(ExprContext.class,0); }
	                public TerminalNode getTempToken() { return getToken(133, 0); }
	                public TerminalNode getTemporaryToken() { return getToken(134, 0); }
	                public List<ColumnNameContext> getColumnNames() {
	    return getRuleContexts(ColumnNameContext.class);
	}
	/**
	 * Index i counts ColumnNameContext children only, so database or statement children in between
	 * do not shift it.
	 */
	public ColumnNameContext getColumnName(int i) {
	    return getRuleContext(ColumnNameContext.class,i);
	}
	public List<UpdateStmtContext> getUpdateStmts() {
	    return getRuleContexts(UpdateStmtContext.class);
	}
	/**
	 * getUpdateStmt(i) counts only update statements: for a body of insert, update, update, i = 0
	 * is the first update, i = 1 the second and i = 2 is null.
	 */
	public UpdateStmtContext getUpdateStmt(int i) {
	    return getRuleContext(UpdateStmtContext.class,i);
	}
	/**
	 * InsertStmtContext and UpdateStmtContext children are separate lists, so a caller needing
	 * their interleaving must use the generic child list.
	 */
	public List<InsertStmtContext> getInsertStmts() {
	    return getRuleContexts(InsertStmtContext.class);
	}
	public InsertStmtContext getInsertStmt(int i) {
	    return getRuleContext(InsertStmtContext.class,i);
	}
	/**
	 * DeleteStmtContext children are returned in order; empty list when none.
	 */
	public List<DeleteStmtContext> getDeleteStmts() {
	    return getRuleContexts(DeleteStmtContext.class);
	}
	public DeleteStmtContext getDeleteStmt(int i) {
	    return getRuleContext(DeleteStmtContext.class,i);
	}
	/**
	 * SelectStmtContext children in source order; getSelectStmt(i) returns null past the end.
	 */
	public List<SelectStmtContext> getSelectStmts() {
	    return getRuleContexts(SelectStmtContext.class);
	}
	public SelectStmtContext getSelectStmt(int i) {
	    return getRuleContext(SelectStmtContext.class,i);
	}
	/**
	 * All type-6 children of this node share one list, so getCommaToken(i) indexes over every one
	 * of them in source order, whichever part of the statement it sits in.
	 */
	public List<TerminalNode> getCommaTokens() { return getTokens(6); }
	                public TerminalNode getCommaToken(int i) {
		return getToken(6, i);
	}
                public CreateTriggerStmtContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		/**
		 * Rule index 14 identifies this node to the runtime and to code that switches on
		 * getRuleIndex.
		 */
		@Override public int getRuleIndex() { return 14; }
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
