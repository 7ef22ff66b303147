/*
 * Parse-tree node whose children include SqlStmtItemContext nodes, read as a whole list or by
 * index, with the usual listener and visitor dispatch.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Parse-tree root for rule index 2 that holds a sequence of SqlStmtItemContext children.
 */
public class SqlStmtListContext extends ParserRuleContext
{
	/**
	 * Items in source order; an empty list, never null, when no items were parsed.
	 */
	public List<SqlStmtItemContext> sqlStmtItemContextList()
	{
		return getRuleContexts(SqlStmtItemContext.class);
	}
		/**
		 * Index counts items only: with three items, sqlStmtItemContext(2) is the last and
		 * sqlStmtItemContext(3) is null.
		 */
		public SqlStmtItemContext sqlStmtItemContext(int i) { return getRuleContext(SqlStmtItemContext.class,i); }
	    
	    public SqlStmtListContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	    @Override public int getRuleIndex() { return 2; }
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
	        // Other visitors traverse the items through visitChildren.
	        if (visitor instanceof ParserVisitor<?>) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
	        else return visitor.visitChildren(this);
	    }
}
