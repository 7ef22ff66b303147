package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Parse-tree node for rule index 32 that holds a repeatable sequence of SelectOrValuesContext and
 * CompoundOperatorContext children beside optional single children.
 */
public class SelectStmtContext extends ParserRuleContext
{
	/**
	 * Returns all SelectOrValuesContext children in source order, or an empty list when none were parsed.
	 */
	public List<SelectOrValuesContext> selectOrValuesContextList()
	{
		return getRuleContexts(SelectOrValuesContext.class);
	}
		/**
		 * Index counts SelectOrValuesContext children only; a value past the end gives null.
		 */
		public SelectOrValuesContext selectOrValuesContext(int i) { return getRuleContext(SelectOrValuesContext.class,i); }
	    /**
	     * Null when the optional WithClauseContext child is absent.
	     */
	    public WithClauseContext withClauseContext() { return getRuleContext(WithClauseContext.class,0); }
	    /**
	     * CompoundOperatorContext children in parse order; empty when no modifiers were matched.
	     */
	    public List<CompoundOperatorContext> compoundOperatorContextList() { return getRuleContexts(CompoundOperatorContext.class); }
	    /**
	     * Index counts CompoundOperatorContext children only; an index past the end gives null.
	     */
	    public CompoundOperatorContext compoundOperatorContext(int i) { return getRuleContext(CompoundOperatorContext.class,i); }
	    /**
	     * Null when no OrderByClauseContext child was parsed.
	     */
	    public OrderByClauseContext orderByClauseContext() { return getRuleContext(OrderByClauseContext.class,0); }
	    /**
	     * Null when the optional LimitClause child is absent.
	     */
	    public LimitClause limitClause() { return getRuleContext(LimitClause.class,0); }
	    
	    public SelectStmtContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    /**
	     * Rule index 32 must match this rule's slot in the parser tables.
	     */
	    @Override public int getRuleIndex() { return 32; }
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).enter(this);
	    }
	    @Override
	    public void exitRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) ((ParserListener)listener).exit(this);
	    }
	    /**
	     * A ParserVisitor gets visitNode with this node; any other visitor walks the children
	     * instead.
	     */
	    @Override
	    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
