/*
 * Parse-tree node for rule index 5 whose accessors fetch single token and rule children by type at
 * position 0. The parser creates it with a parent context and invoking state and fills in its
 * children while matching. A ParseTreeWalker or a visitor then dispatches on it. Which accessors
 * return non-null tells callers which alternative was matched.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AlterTableStmtContext extends ParserRuleContext
{
	/**
	 * getToken looks only at direct children, not deeper descendants, and returns the first
	 * terminal of the given type or null.
	 */
	public TerminalNode alterToken() { return getToken(32, 0); }
	    public TerminalNode tableToken() { return getToken(132, 0); }
	    public TableNameContext tableNameContext() { return getRuleContext(TableNameContext.class,0); }
	    public TerminalNode renameToken() { return getToken(123, 0); }
	    public TerminalNode toToken() { return getToken(136, 0); }
	    public NewTableNameContext newTableNameContext() { return getRuleContext(NewTableNameContext.class,0); }
	    public TerminalNode addToken() { return getToken(29, 0); }
	    /**
	     * Null unless the matched alternative includes a ColumnDefContext child.
	     */
	    public ColumnDefContext columnDefContext() { return getRuleContext(ColumnDefContext.class,0); }
	    public DatabaseNameContext databaseNameContext() { return getRuleContext(DatabaseNameContext.class,0); }
	    public TerminalNode columnToken() { return getToken(48, 0); }
	    
	    public AlterTableStmtContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    @Override public int getRuleIndex() { return 5; }
	    @Override
	    public void enterRule(ParseTreeListener listener) {
	        // Only a ParserListener gets a callback here; any other listener passes this node
	        // silently.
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
