package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Parse-tree node for rule index 80 that wraps one DeclContext and is told apart from its siblings
 * only by type and callbacks.
 */
public class TableOrIndexNameContext extends ParserRuleContext
{
	/**
	 * Returns the first DeclContext child, or null when the parse produced none.
	 */
	public DeclContext declContext() { return getRuleContext(DeclContext.class,0); }
	    
	    /**
	     * parent and invokingState pass unchanged to ParserRuleContext.
	     */
	    public TableOrIndexNameContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    /**
	     * Must match this rule's slot in the parser tables.
	     */
	    @Override public int getRuleIndex() { return 80; }
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        // Other listener types are skipped for this node.
	        if (listener instanceof ParserListener) ((ParserListener)listener).enter(this);
	    }
	    @Override
	    public void exitRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).exit(this);
	    }
	    @Override
	    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
	        // Any ParserVisitor gets visitNode; other visitors only walk the children, so their
	        // result is whatever visitChildren aggregates.
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
