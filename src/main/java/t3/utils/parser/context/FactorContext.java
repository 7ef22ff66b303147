/*
 * Parse-tree node for rule index 77 with a single named child, a DeclContext, and the same
 * listener and visitor dispatch as the other contexts in this package.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class FactorContext extends ParserRuleContext
{
	/**
	 * Returns the first direct DeclContext child, or null when the parse left none.
	 */
	public DeclContext declContext() { return getRuleContext(DeclContext.class,0); }
	    
	    public FactorContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    @Override public int getRuleIndex() { return 77; }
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
	        // Other visitors get the default child traversal, so this node adds no result of its
	        // own.
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
