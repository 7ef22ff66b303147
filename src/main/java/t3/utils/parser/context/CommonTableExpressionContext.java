/*
 * Parse-tree node for rule 58 that exposes a TableNameContext, token 35, a SelectStmtContext and
 * any number of ColumnNameContext children, with token types 4, 5 and 6 available as lists.
 * Getters search the direct children by token type or context class and return null or an empty
 * list when nothing matches. The node hands itself to ParserListener and ParserVisitor during
 * walks and visits.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CommonTableExpressionContext extends ParserRuleContext {
	public TableNameContext getTableName() { return getRuleContext(TableNameContext.class,0); }
	                public TerminalNode getAsToken() { return getToken(35, 0); }
	                public List<TerminalNode> getOpenParenTokens() { return getTokens(4); }
	                /**
	                 * Index i counts only type-4 tokens and skips every other child, so
	                 * getOpenParenToken(1) is the second type-4 token, or null when fewer than two
	                 * exist.
	                 */
	                public TerminalNode getOpenParenToken(int i) {
		return getToken(4, i);
	}
	public SelectStmtContext getSelectStmt() { return getRuleContext(SelectStmtContext.class,0); }
	public List<TerminalNode> getCloseParenTokens() { return getTokens(5); }
	                public TerminalNode getCloseParenToken(int i) {
		return getToken(5, i);
	}
	/**
	 * ColumnNameContext children come back in source order, and the list is empty rather than null
	 * when the node has none.
	 */
	public List<ColumnNameContext> getColumnNames() {
	    return getRuleContexts(ColumnNameContext.class);
	}
	public ColumnNameContext getColumnName(int i) {
	    return getRuleContext(ColumnNameContext.class,i);
	}
	public List<TerminalNode> getCommaTokens() { return getTokens(6); }
	                public TerminalNode getCommaToken(int i) {
		return getToken(6, i);
	}
                /**
                 * invokingState is the parser state that started this rule; both arguments are
                 * simply passed to ParserRuleContext.
                 */
                public CommonTableExpressionContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return 58; }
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
