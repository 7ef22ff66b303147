/*
 * Parse-tree node for rule index 33 that exposes optional single children, indexed token lists and
 * an Argument list. Single accessors return the first direct match or null. List accessors return
 * every direct match in source order, and indexed ones pick the i-th match of that kind only.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse-tree node for rule index 33. Its accessors are the same as those of SelectCoreContext; only the
 * rule index and callbacks differ.
 */
public class SelectOrValuesContext extends ParserRuleContext
{
	/**
	 * The five get-prefixed methods are plain aliases, so both spellings give the same child or
	 * the same null.
	 */
	public FromClause getFromClause() { return fromClause(); }
	public ResultColumnListContext getResultColumnList() { return resultColumnListContext(); }
	public TerminalNode getDistinctToken() { return distinctToken(); }
	public GroupByClauseContext getGroupByClause() { return groupByClauseContext(); }
	public WhereClauseContext getWhere() { return whereClauseContext(); }
	public TerminalNode selectToken() { return getToken(130, 0); }
	    public ResultColumnListContext resultColumnListContext() { return getRuleContext(ResultColumnListContext.class,0); }
	    public FromClause fromClause() { return getRuleContext(FromClause.class,0); }
	    public WhereClauseContext whereClauseContext() { return getRuleContext(WhereClauseContext.class,0); }
	    public GroupByClauseContext groupByClauseContext() { return getRuleContext(GroupByClauseContext.class,0); }
	    public TerminalNode distinctToken() { return getToken(64, 0); }
	    public TerminalNode allToken() { return getToken(31, 0); }
	    public TerminalNode valuesToken() { return getToken(144, 0); }
	    /**
	     * Every direct terminal of type 4 in order; the list is empty, not null, when none exist.
	     */
	    public List<TerminalNode> openParenTokens()
	    {
	    	return getTokens(4);
	    }
	    
	    /**
	     * Index counts type-4 terminals only: with two of them, openParenToken(1) is the second
	     * and openParenToken(2) is null.
	     */
	    public TerminalNode openParenToken(int i) { return getToken(4, i); }
	    /**
	     * Argument children in source order, empty when the matched alternative had none.
	     */
	    public List<Argument> argumentList()
	    {
	    	return getRuleContexts(Argument.class);
	    }
	    
	    /**
	     * Counts Argument children only, ignoring the tokens between them; past the end it returns
	     * null.
	     */
	    public Argument argument(int i) { return getRuleContext(Argument.class,i); }
	    public List<TerminalNode> closeParenTokens()
	    {
	    	return getTokens(5);
	    }
	    
	    public TerminalNode closeParenToken(int i) { return getToken(5, i); }
	    public List<TerminalNode> commaTokens()
	    {
	    	return getTokens(6);
	    }
	    
	    public TerminalNode commaToken(int i) { return getToken(6, i); }
	    
	    public SelectOrValuesContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    
	    @Override public int getRuleIndex() { return 33; }
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        // Only a ParserListener hears enter and exit for this node.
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
