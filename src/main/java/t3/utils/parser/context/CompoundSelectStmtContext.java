package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 11 node. The same token types 139, 92, 70 and 31 used singly by CompoundOperatorContext are
 * collected here as lists, so several may occur per node.
 */
public class CompoundSelectStmtContext extends ParserRuleContext {
	/**
	 * Children are returned in source order; getSelectCore(i) returns null when i is past the last
	 * SelectCoreContext child.
	 */
	public List<SelectCoreContext> getSelectCores() {
	    return getRuleContexts(SelectCoreContext.class);
	}
	/**
	 * Index 0 is the first select core. A negative index also yields null.
	 */
	public SelectCoreContext getSelectCore(int i) {
	    return getRuleContext(SelectCoreContext.class,i);
	}
	/**
	 * Only the first WithClauseContext child is returned; any further ones are reachable only
	 * through the generic child list.
	 */
	public WithClauseContext getWithClause() { return getRuleContext(WithClauseContext.class,0); }
	                /**
	                 * Only the first OrderByClauseContext or LimitClause child is returned, and
	                 * each is null when absent.
	                 */
	                public OrderByClauseContext getOrderByClause() { return getRuleContext(OrderByClauseContext.class,0); }
	                public LimitClause getLimitClause() { return getRuleContext(LimitClause.class,0); }
	                /**
	                 * Indexed token getters return null for an out-of-range index instead of
	                 * throwing.
	                 */
	                public List<TerminalNode> getUnionTokens() { return getTokens(139); }
	                public TerminalNode getUnionToken(int i) {
		return getToken(139, i);
	}
	/**
	 * The token lists are kept per type and not merged. To find which operator sits between two
	 * select cores, compare token positions. For example, three cores joined by a 139 token and
	 * then a 70 token give three cores and one entry each in getUnionTokens and getExceptTokens.
	 */
	public List<TerminalNode> getIntersectTokens() { return getTokens(92); }
	                public TerminalNode getIntersectToken(int i) {
		return getToken(92, i);
	}
	public List<TerminalNode> getExceptTokens() { return getTokens(70); }
	                public TerminalNode getExceptToken(int i) {
		return getToken(70, i);
	}
	/**
	 * Token type 31 can follow another operator token, so the getAllTokens count is independent of
	 * the other operator counts.
	 */
	public List<TerminalNode> getAllTokens() { return getTokens(31); }
	                public TerminalNode getAllToken(int i) {
		return getToken(31, i);
	}
                /**
                 * The parent link and invokingState tie this node into the tree.
                 */
                public CompoundSelectStmtContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		/**
		 * Rule index 11 must agree with the parser's rule table.
		 */
		@Override public int getRuleIndex() { return 11; }
		/**
		 * Only ParserListener implementations get entry and exit callbacks.
		 */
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
			// Visitors that are not ParserVisitor fall back to visitChildren.
			if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
			else return visitor.visitChildren(this);
		}
}
