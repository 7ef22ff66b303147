/*
 * Parse-tree node for rule 13 holding a TableNameContext, an optional database name and optional
 * keyword tokens. It also collects ColumnDefContext and TableConstraintContext children with
 * type-6 separators, plus an optional SelectStmtContext after token 35. Getters only read the
 * current children: single ones return the first match or null, and list ones return every match
 * in source order. Walks and visits are routed to ParserListener and ParserVisitor.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 13 node with many optional parts. Token 52 is the CREATE keyword, as in the other CREATE
 * statements.
 */
public class CreateTableStmtContext extends ParserRuleContext {
	public TerminalNode getCreateToken() { return getToken(52, 0); }
	                public TerminalNode getTableToken() { return getToken(132, 0); }
	                public TableNameContext getTableName() { return getRuleContext(TableNameContext.class,0); }
	                public TerminalNode getOpenParenToken() { return getToken(4, 0); }
	                /**
	                 * ColumnDefContext and TableConstraintContext children are kept in separate lists; their
	                 * relative order is only visible through the generic child list.
	                 */
	                public List<ColumnDefContext> getColumnDefs() {
	    return getRuleContexts(ColumnDefContext.class);
	}
	/**
	 * getColumnDef(i) counts only ColumnDefContext children: with columns a and b followed by one
	 * constraint, i = 1 is b and i = 2 is null, even though the constraint is the third
	 * definition.
	 */
	public ColumnDefContext getColumnDef(int i) {
	    return getRuleContext(ColumnDefContext.class,i);
	}
	public TerminalNode getCloseParenToken() { return getToken(5, 0); }
	                public TerminalNode getAsToken() { return getToken(35, 0); }
	                /**
	                 * Returns the first SelectStmtContext child only, or null.
	                 */
	                public SelectStmtContext getSelectStmt() { return getRuleContext(SelectStmtContext.class,0); }
	                public TerminalNode getIfToken() { return getToken(82, 0); }
	                public TerminalNode getNotToken() { return getToken(104, 0); }
	                public TerminalNode getExistsToken() { return getToken(72, 0); }
	                public DatabaseNameContext getDatabaseName() { return getRuleContext(DatabaseNameContext.class,0); }
	                /**
	                 * Types 133 and 134 are separate, so a caller checking for either must test
	                 * both getters.
	                 */
	                public TerminalNode getTempToken() { return getToken(133, 0); }
	                public TerminalNode getTemporaryToken() { return getToken(134, 0); }
	                public List<TerminalNode> getCommaTokens() { return getTokens(6); }
	                public TerminalNode getCommaToken(int i) {
		return getToken(6, i);
	}
                public List<TableConstraintContext> getTableConstraints() {
	    return getRuleContexts(TableConstraintContext.class);
	}
	/**
	 * The same per-class indexing applies here: i = 0 is the first TableConstraintContext no
	 * matter how many column definitions come before it.
	 */
	public TableConstraintContext getTableConstraint(int i) {
	    return getRuleContext(TableConstraintContext.class,i);
	}
	/**
	 * Tokens 150 and 153 are each read as the first match of their type, and both are null when
	 * the statement has neither.
	 */
	public TerminalNode getWithoutToken() { return getToken(150, 0); }
	                public TerminalNode getIdentifierToken() { return getToken(153, 0); }
	                public CreateTableStmtContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		/**
		 * Rule index 13 is what the runtime reports for this node, for example in tree printouts.
		 */
		@Override public int getRuleIndex() { return 13; }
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
