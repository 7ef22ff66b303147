package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule 76 wrapper with a single DeclContext child; getDecl returns null when that child
 * was not matched, for example after a parse error.
 */
public class DatabaseNameContext extends ParserRuleContext {
	public DeclContext getDecl() { return getRuleContext(DeclContext.class,0); }
	                /**
	                 * The parent may be null for a root node. invokingState records the calling
	                 * parser state.
	                 */
	                public DatabaseNameContext(ParserRuleContext parent, int invokingState) {
			super(parent, invokingState);
		}
		/**
		 * Rule index 76 must match the rule table.
		 */
		@Override public int getRuleIndex() { return 76; }
		@Override
		public void enterRule(ParseTreeListener listener) {
			// Other listener types get no callback for this node.
			if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
		}
		@Override
		public void exitRule(ParseTreeListener listener) {
			if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
		}
		@Override
		public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
			// Other visitor types reach the DeclContext child through visitChildren.
			if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
			else return visitor.visitChildren(this);
		}
}
