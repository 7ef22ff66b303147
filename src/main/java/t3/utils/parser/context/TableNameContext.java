package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Parse-tree node for rule index 79 that wraps one DeclContext and differs from ParamContext only
 * in its index and callbacks.
 */
public class TableNameContext extends ParserRuleContext
{
	/**
	 * Returns the first DeclContext child, or null when the parse produced none.
	 */
	public DeclContext declContext() { return getRuleContext(DeclContext.class,0); }
	    
	    /**
	     * invokingState is the parser state that entered this rule; parent links this node into
	     * the tree so getParent can walk back up.
	     */
	    public TableNameContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    /**
	     * Must match this rule's slot in the parser tables.
	     */
	    @Override public int getRuleIndex() { return 79; }
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        // Listeners of any other type get no callback here, though a walker still descends
	        // into the children.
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
