/*
 * Parse-tree node for rule 17 that gives single-child access to tokens 61 and 77, a
 * QualifiedTableNameContext, a WithClauseContext and a WhereClauseContext. Each getter returns the
 * first match of its type or class, or null. Listener and visitor calls go only to ParserListener
 * and ParserVisitor; other visitors just descend into the children.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 17 node; the keyword, table name, WITH and WHERE parts are each optional and return null when
 * missing.
 */
public class DeleteStmtContext extends ParserRuleContext {
	public TerminalNode getDeleteToken() { return getToken(61, 0); }
	                public TerminalNode getFromToken() { return getToken(77, 0); }
	                /**
	                 * Returns null for a statement with no QualifiedTableNameContext child.
	                 */
	                public QualifiedTableNameContext getQualifiedTableName() { return getRuleContext(QualifiedTableNameContext.class,0); }
	                /**
	                 * Both clauses are matched by class among direct children only, so a
	                 * WithClauseContext or WhereClauseContext nested deeper in the subtree is
	                 * never returned here.
	                 */
	                public WithClauseContext getWithClause() { return getRuleContext(WithClauseContext.class,0); }
	                public WhereClauseContext getWhereClause() { return getRuleContext(WhereClauseContext.class,0); }
	                /**
	                 * invokingState is the parser state that started this rule; the constructor
	                 * only passes it and the parent on.
	                 */
	                public DeleteStmtContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return 17; }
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
