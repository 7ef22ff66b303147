/*
 * getStatement and sqlStmtContext return the same child, and the listener and visitor hooks
 * dispatch this node by its own type.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Parse-tree node for rule index 3 that wraps a single SqlStmtContext child.
 */
public class SqlStmtItemContext extends ParserRuleContext
{
	/**
	 * Delegates to sqlStmtContext, so it returns null when no statement child was attached.
	 */
	public SqlStmtContext getStatement() {
		return sqlStmtContext();
	}
	public SqlStmtContext sqlStmtContext() {
        return getRuleContext(SqlStmtContext.class,0);
    }
	/**
	 * invokingState records the parser state that entered this rule; the parent link lets
	 * getParent walk upward.
	 */
	public SqlStmtItemContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }
    @Override
    public int getRuleIndex() {
    	return 3;
    }
    @Override
    public void enterRule(ParseTreeListener listener) {
        // Listeners of other types are ignored.
        if ( listener instanceof ParserListener ) 
        	((ParserListener)listener).enter(this);
    }
    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParserListener ) 
        	((ParserListener)listener).exit(this);
    }
    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
        else return visitor.visitChildren(this);
    }
}
