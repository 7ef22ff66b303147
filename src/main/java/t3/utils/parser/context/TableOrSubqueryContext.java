package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse-tree node for rule 61; every getter returns the first matching child, or null when this
 * alternative did not produce one.
 */
public class TableOrSubqueryContext extends ParserRuleContext {
	/**
	 * Aliases of getIndexedToken, getArgument, getSelectStmt and getLiteral; each pair returns the
	 * same node, so a change to one side must carry over to the other.
	 */
	public TerminalNode getIndexed(){return getIndexedToken();}
	public Argument getTableFunction(){return getArgument();}
	public SelectStmtContext getSelectStatement(){return getSelectStmt();}
	public ExprContext getExpr(){
		return getRuleContext(ExprContext.class,0);
	}
	public LiteralContext getTableAlias(){return getLiteral();}
	/**
	 * Looks only at direct children, so a TableNameContext inside a nested subquery is never
	 * returned here.
	 */
	public TableNameContext getTableName(){
		return getRuleContext(t3.utils.parser.context.TableNameContext.class,0);
	}
	public FactorContext getFactor(){
		return getRuleContext(t3.utils.parser.context.FactorContext.class,0);
	}
	public LiteralContext getLiteral(){
		return getRuleContext(t3.utils.parser.context.LiteralContext.class,0);
	}
	/**
	 * Token numbers are the parser's token type constants; changing the grammar can renumber them,
	 * so these getters must be regenerated with it.
	 */
	public TerminalNode getIndexedToken(){return getToken(87, 0);}
	/**
	 * Each token getter returns only the first direct child of that type, or null when there is
	 * none.
	 */
	public TerminalNode getByToken(){return getToken(42, 0);}
	public IndexNameContext getIndexName(){
		return getRuleContext(t3.utils.parser.context.IndexNameContext.class,0);
	}
	public TerminalNode getNotToken(){return getToken(104, 0);}
	public TerminalNode getAsToken(){return getToken(35, 0);}
	/**
	 * Null unless the parse produced a ParamContext directly under this node.
	 */
	public ParamContext getParam(){
		return getRuleContext(t3.utils.parser.context.ParamContext.class,0);
	}
	/**
	 * Parentheses inside child rules belong to those children, so these find only this node's own.
	 */
	public TerminalNode getOpenParenToken(){return getToken(4, 0);}
	public TerminalNode getCloseParenToken(){return getToken(5, 0);}
	public Argument getArgument(){
		return getRuleContext(t3.utils.parser.context.Argument.class,0);
	}
	public SelectStmtContext getSelectStmt(){
		return getRuleContext(t3.utils.parser.context.SelectStmtContext.class,0);
	}
	public TableOrSubqueryContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Must match this rule's index in the parser, or tools that name rules by index will mislabel
	 * this node.
	 */
	@Override public int getRuleIndex() { return 61; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Listeners that are not a ParserListener get no callback for this node; the walker still
		// descends into its children.
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Visitors that are not a ParserVisitor fall back to visiting the children, so the result
		// is whatever visitChildren aggregates.
		if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
