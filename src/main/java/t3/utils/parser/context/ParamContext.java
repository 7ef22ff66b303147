/*
 * Parse-tree node whose enter, exit and accept hooks hand it to a ParserListener or ParserVisitor
 * under its own type, so handlers can treat it apart from other nodes that also wrap a
 * DeclContext.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Parse-tree node for rule index 78 whose only named child is a DeclContext, the same shape as
 * TableNameContext and TableOrIndexNameContext.
 */
public class ParamContext extends ParserRuleContext
{
	/**
	 * Returns the first direct DeclContext child, or null when none was attached.
	 */
	public DeclContext declContext() { return getRuleContext(DeclContext.class,0); }
	    
	    public ParamContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    /**
	     * FactorContext returns 77 here, so the two nodes keep separate rule slots despite having
	     * identical children.
	     */
	    @Override public int getRuleIndex() { return 78; }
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
