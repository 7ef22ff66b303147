package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 66 node holding at most one of four keyword tokens; callers test each getter for null to
 * learn which one matched.
 */
public class CompoundOperatorContext extends ParserRuleContext {
	/**
	 * Token types 139, 31, 92 and 70 must stay in step with the lexer's token numbering, or these
	 * getters return null for every input.
	 */
	public TerminalNode getUnionToken() { return getToken(139, 0); }
	                /**
	                 * Each getter is an independent lookup. A null from one does not mean any
	                 * other is non-null.
	                 */
	                public TerminalNode getAllToken() { return getToken(31, 0); }
	                public TerminalNode getIntersectToken() { return getToken(92, 0); }
	                public TerminalNode getExceptToken() { return getToken(70, 0); }
	                /**
	                 * The parent link and invokingState tie this node into the tree.
	                 */
	                public CompoundOperatorContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		/**
		 * Fixed rule index; renumbering the grammar requires regenerating this value.
		 */
		@Override public int getRuleIndex() { return 66; }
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
