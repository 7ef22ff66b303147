/*
 * Parse-tree node for rule index 31 that groups an optional WithClauseContext, a
 * SelectCoreContext, an OrderByClauseContext and a LimitClause. Each is read as the first direct
 * child of its class. Absent parts give null, so callers test each accessor before use.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SimpleSelectStmtContext extends ParserRuleContext
{
	/**
	 * Returns the first SelectCoreContext child, or null when the matched alternative has none.
	 */
	public SelectCoreContext selectCoreContext() { return getRuleContext(SelectCoreContext.class,0); }
	    /**
	     * Null when the parse attached no WithClauseContext child.
	     */
	    public WithClauseContext withClauseContext() { return getRuleContext(WithClauseContext.class,0); }
	    public OrderByClauseContext orderByClauseContext() { return getRuleContext(OrderByClauseContext.class,0); }
	    /**
	     * getRuleContext matches with isInstance, so a subclass of LimitClause would also be
	     * returned here.
	     */
	    public LimitClause limitClause() { return getRuleContext(LimitClause.class,0); }
	    
	    public SimpleSelectStmtContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    @Override public int getRuleIndex() { return 31; }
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
	        // Non-ParserVisitor visitors fall back to visitChildren over the parts above.
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
