/*
 * Parse-tree node for rule 41 that exposes seven keyword tokens, of types 109, 50, 127, 27, 74, 83
 * and 124. Each getter returns the first child of its type, or null. Enter and exit calls go to
 * ParserListener and are ignored by other listeners. Other visitors just walk the children.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ConflictClauseContext extends ParserRuleContext {
	/**
	 * Token type 109 is also read as an identifier by CreateIndexStmtContext and CreateTriggerStmtContext, so
	 * changing it affects those nodes too.
	 */
	public TerminalNode getOnToken() { return getToken(109, 0); }
	                /**
	                 * Each lookup scans the child list for the first terminal of its type, so a
	                 * missing token yields null rather than an exception, and several of these may
	                 * be null at once.
	                 */
	                public TerminalNode getConflictToken() { return getToken(50, 0); }
	                public TerminalNode getRollbackToken() { return getToken(127, 0); }
	                public TerminalNode getAbortToken() { return getToken(27, 0); }
	                public TerminalNode getFailToken() { return getToken(74, 0); }
	                public TerminalNode getIgnoreToken() { return getToken(83, 0); }
	                public TerminalNode getReplaceToken() { return getToken(124, 0); }
	                public ConflictClauseContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		@Override public int getRuleIndex() { return 41; }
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
