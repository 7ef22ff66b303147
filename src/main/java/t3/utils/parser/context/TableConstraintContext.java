package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse-tree node for rule index 52. Single-child accessors return the first match or null, and
 * list accessors return every match in source order.
 */
public class TableConstraintContext extends ParserRuleContext
{
	/**
	 * Only the first type-4 token is exposed, unlike SelectCoreContext, which lists every type-4 token.
	 */
	public TerminalNode openParenToken() { return getToken(4, 0); }
	    /**
	     * IndexedColumnContext children in order; empty when there are none.
	     */
	    public List<IndexedColumnContext> indexedColumnContextList()
	    {
	    	return getRuleContexts(IndexedColumnContext.class);
	    }
	    
	    /**
	     * Null for an index past the last IndexedColumnContext child.
	     */
	    public IndexedColumnContext indexedColumnContext(int i) { return getRuleContext(IndexedColumnContext.class,i); }
	    /**
	     * Only the first type-5 token is exposed, matching openParenToken.
	     */
	    public TerminalNode closeParenToken() { return getToken(5, 0); }
	    public ConflictClauseContext conflictClauseContext() { return getRuleContext(ConflictClauseContext.class,0); }
	    public TerminalNode checkToken() { return getToken(46, 0); }
	    /**
	     * Returns only the first ExprContext child; any later ones are reachable only through the
	     * generic lookups.
	     */
	    public ExprContext exprContext() { return getRuleContext(ExprContext.class,0); }
	    /**
	     * The type-76 and type-97 tokens are looked up independently, so either can be present
	     * without the other.
	     */
	    public TerminalNode foreignToken() { return getToken(76, 0); }
	    public TerminalNode keyToken() { return getToken(97, 0); }
	    /**
	     * ColumnNameContext children in parse order; empty when none were matched.
	     */
	    public List<ColumnNameContext> columnNameContextList() { return getRuleContexts(ColumnNameContext.class); }
	    /**
	     * Index counts ColumnNameContext children only; null past the last one.
	     */
	    public ColumnNameContext columnNameContext(int i) { return getRuleContext(ColumnNameContext.class,i); }
	    public FunctionClauseContext functionClauseContext() { return getRuleContext(FunctionClauseContext.class,0); }
	    /**
	     * Null unless a type-51 token is a direct child. nameContext is looked up independently of
	     * it.
	     */
	    public TerminalNode constraintToken() { return getToken(51, 0); }
	    public NameContext nameContext() { return getRuleContext(NameContext.class,0); }
	    /**
	     * The type-115 and type-140 tokens are separate lookups, so callers must null-check each
	     * one.
	     */
	    public TerminalNode primaryToken() { return getToken(115, 0); }
	    public TerminalNode uniqueToken() { return getToken(140, 0); }
	    /**
	     * Type-6 tokens in source order; empty, not null, when none matched.
	     */
	    public List<TerminalNode> commaTokens()
	    {
	    	return getTokens(6);
	    }
	    
	    /**
	     * Index counts type-6 tokens only; out of range yields null.
	     */
	    public TerminalNode commaToken(int i) { return getToken(6, i); }
	    
	    public TableConstraintContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    /**
	     * Rule index 52 must match this rule's slot in the parser tables.
	     */
	    @Override public int getRuleIndex() { return 52; }
	    /**
	     * Only a ParserListener receives enter and exit callbacks for this node.
	     */
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) 
	        	((ParserListener)listener).enter(this);
	    }
	    @Override
	    public void exitRule(ParseTreeListener listener) {
	        if (listener instanceof ParserListener) 
	        	((ParserListener)listener).exit(this);
	    }
	    @Override
	    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
	        if (visitor instanceof ParserVisitor<?>) 
	        	return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
