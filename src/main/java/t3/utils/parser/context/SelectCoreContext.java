package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse-tree node for rule index 65. Its accessors are the same as those of SelectOrValuesContext, so both
 * rules share one set of child shapes but dispatch to different listener and visitor methods.
 */
public class SelectCoreContext extends ParserRuleContext
{
	/**
	 * Type-130 token; null when it is not a direct child of this node.
	 */
	public TerminalNode selectToken() { return getToken(130, 0); }
	    /**
	     * Each optional clause accessor returns the first child of its class, or null when the
	     * parse did not produce one.
	     */
	    public ResultColumnListContext resultColumnListContext() { return getRuleContext(ResultColumnListContext.class,0); }
	    public FromClause fromClause() { return getRuleContext(FromClause.class,0); }
	    public WhereClauseContext whereClauseContext() { return getRuleContext(WhereClauseContext.class,0); }
	    public GroupByClauseContext groupByClauseContext() { return getRuleContext(GroupByClauseContext.class,0); }
	    /**
	     * The type-64 and type-31 tokens are looked up independently, so each accessor must be
	     * null-checked on its own.
	     */
	    public TerminalNode distinctToken() { return getToken(64, 0); }
	    public TerminalNode allToken() { return getToken(31, 0); }
	    public TerminalNode valuesToken() { return getToken(144, 0); }
	    /**
	     * Returns every direct child token of type 4 in source order, or an empty list when there
	     * are none.
	     */
	    public List<TerminalNode> openParenTokens()
	    {
	    	return getTokens(4);
	    }
	    
	    /**
	     * Index i counts only type-4 tokens, not all children; an index past the last match yields
	     * null rather than an exception.
	     */
	    public TerminalNode openParenToken(int i) { return getToken(4, i); }
	    /**
	     * Arguments are listed in the order they appear under this node, or as an empty list when
	     * the call has none.
	     */
	    public List<Argument> argumentList()
	    {
	    	return getRuleContexts(Argument.class);
	    }
	    
	    /**
	     * Null when i is at or beyond the number of Argument children.
	     */
	    public Argument argument(int i) { return getRuleContext(Argument.class,i); }
	    /**
	     * Type-5 tokens in source order. The list is empty, not null, when none matched.
	     */
	    public List<TerminalNode> closeParenTokens()
	    {
	    	return getTokens(5);
	    }
	    
	    /**
	     * Index counts type-5 tokens only; an index past the last one gives null.
	     */
	    public TerminalNode closeParenToken(int i) { return getToken(5, i); }
	    public List<TerminalNode> commaTokens()
	    {
	    	return getTokens(6);
	    }
	    
	    /**
	     * Index counts type-6 tokens only; an index past the last one gives null.
	     */
	    public TerminalNode commaToken(int i) { return getToken(6, i); }
	    
	    public SelectCoreContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    
	    /**
	     * Listeners and visitors tell this node from SelectOrValuesContext only by type and callbacks; the
	     * index must still be the rule's own slot.
	     */
	    @Override public int getRuleIndex() { return 65; }
	    /**
	     * Only a ParserListener receives enter and exit callbacks for this node.
	     */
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
