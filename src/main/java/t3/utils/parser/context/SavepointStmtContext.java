/*
 * Parse-tree node for rule index 30 holding a terminal of type 129 and a SavepointNameContext
 * child, each found as the first match among direct children.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SavepointStmtContext extends ParserRuleContext
{
		/**
		 * Null when no type-129 terminal is a direct child of this node.
		 */
		public TerminalNode savepointToken() { return getToken(129, 0); }
	    /**
	     * Returns null if the name child is missing, so callers reading the name must check first.
	     */
	    public SavepointNameContext savepointNameContext() { return getRuleContext(SavepointNameContext.class,0); }
	    
	    public SavepointStmtContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState);}
	    
	    @Override public int getRuleIndex() { return 30; }
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).enter(this);
	    }
	    @Override
	    public void exitRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).exit(this);
	    }
	    @Override
	    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
