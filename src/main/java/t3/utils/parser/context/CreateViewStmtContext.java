/*
 * Parse-tree node for rule 15 exposing an optional view name, a database name, keyword tokens 52,
 * 145, 35, 82, 104, 72, 133 and 134, and a SelectStmtContext. Every getter returns the first child
 * of its token type or class, or null. The node has no list getters, so repeated children are
 * reachable only through the generic child list. Walks and visits are dispatched to ParserListener
 * and ParserVisitor.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 15 node; the view name and database name parts are optional and return null when absent.
 */
public class CreateViewStmtContext extends ParserRuleContext {
	public TerminalNode getCreateToken() { return getToken(52, 0); }
	                public TerminalNode getViewToken() { return getToken(145, 0); }
	                /**
	                 * Returns the first ViewNameContext child only.
	                 */
	                public ViewNameContext getViewName() { return getRuleContext(ViewNameContext.class,0); }
	                public TerminalNode getAsToken() { return getToken(35, 0); }
	                /**
	                 * Only the first SelectStmtContext child is reachable here.
	                 */
	                public SelectStmtContext getSelectStmt() { return getRuleContext(SelectStmtContext.class,0); }
	                /**
	                 * Tokens 82, 104 and 72 are looked up one by one, so finding one of them does
	                 * not show that the others are present.
	                 */
	                public TerminalNode getIfToken() { return getToken(82, 0); }
	                public TerminalNode getNotToken() { return getToken(104, 0); }
	                public TerminalNode getExistsToken() { return getToken(72, 0); }
	                public DatabaseNameContext getDatabaseName() { return getRuleContext(DatabaseNameContext.class,0); }
	                /**
	                 * Types 133 and 134 are distinct; test both getters to learn whether either
	                 * token occurs.
	                 */
	                public TerminalNode getTempToken() { return getToken(133, 0); }
	                public TerminalNode getTemporaryToken() { return getToken(134, 0); }
	                public CreateViewStmtContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return 15; }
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
			// A ParserVisitor gets the node via visitNode, and any other visitor falls back to
			// visitChildren, which visits each child in turn.
			if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
			else return visitor.visitChildren(this);
		}
}
