/*
 * Parse-tree node for rule 12 that gathers an index name, a table name, an optional database name
 * and optional keyword tokens. It also holds IndexedColumnContext children alongside type-4,
 * type-5 and type-6 tokens, and an optional WhereClauseContext. Single getters take the first
 * match of a type or class and return null when it is absent. List getters return every match in
 * source order. enterRule, exitRule and accept forward the node to ParserListener and
 * ParserVisitor.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CreateIndexStmtContext extends ParserRuleContext {
	public TerminalNode getCreateToken() { return getToken(52, 0); }
	                /**
	                 * Token types 52, 86 and 140 are plain numbers matched against each child's
	                 * token, so whether an optional one was present is known only by testing the
	                 * result for null.
	                 */
	                public TerminalNode getIndexToken() { return getToken(86, 0); }
	                public IndexNameContext getIndexName() { return getRuleContext(IndexNameContext.class,0); }
	                public TerminalNode getOnToken() { return getToken(109, 0); }
	                public TableNameContext getTableName() { return getRuleContext(TableNameContext.class,0); }
	                /**
	                 * Token types 4 and 5 are shared with comma and left-paren getters in
	                 * CommonTableExpressionContext; the names here differ but the numbers decide what is
	                 * returned.
	                 */
	                public TerminalNode getOpenParenToken() { return getToken(4, 0); }
	                /**
	                 * Returns every IndexedColumnContext child in order, empty when there are none.
	                 */
	                public List<IndexedColumnContext> getIndexedColumns() {
	    return getRuleContexts(IndexedColumnContext.class);
	}
	/**
	 * Index i counts IndexedColumnContext children only: with three indexed columns, i = 0 to 2
	 * return them and i = 3 returns null.
	 */
	public IndexedColumnContext getIndexedColumn(int i) {
	    return getRuleContext(IndexedColumnContext.class,i);
	}
	public TerminalNode getCloseParenToken() { return getToken(5, 0); }
	                public TerminalNode getUniqueToken() { return getToken(140, 0); }
	                /**
	                 * Tokens 82, 104 and 72 are looked up independently, so each may be null on
	                 * its own.
	                 */
	                public TerminalNode getIfToken() { return getToken(82, 0); }
	                public TerminalNode getNotToken() { return getToken(104, 0); }
	                public TerminalNode getExistsToken() { return getToken(72, 0); }
	                public DatabaseNameContext getDatabaseName() { return getRuleContext(DatabaseNameContext.class,0); }
	                public List<TerminalNode> getCommaTokens() { return getTokens(6); }
	                public TerminalNode getCommaToken(int i) {
		return getToken(6, i);
	}
                /**
                 * Returns only the first WhereClauseContext child, or null.
                 */
                public WhereClauseContext getWhereClause() { return getRuleContext(WhereClauseContext.class,0); }
	                public CreateIndexStmtContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		/**
		 * The runtime uses this index with the parser's rule names, for example when printing the
		 * tree.
		 */
		@Override public int getRuleIndex() { return 12; }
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
