/*
 * Parse-tree node for rule index 21: two keyword tokens, a table name child, two further tokens
 * and a database name child. Each accessor returns the first matching child or null, so ifToken,
 * existsToken and databaseName need null checks. The node is built by the parser and hands walk
 * and visit events to ParserListener or ParserVisitor.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DropTableStmt extends ParserRuleContext {
	public TerminalNode dropToken() { return getToken(65, 0); }
	public TerminalNode tableToken() { return getToken(132, 0); }
	/**
	 * First TableNameContext child, or null if none was parsed.
	 */
	public TableNameContext tableName() {
		return getRuleContext(TableNameContext.class,0);
	}
	/**
	 * This lookup is separate from existsToken's, so code that needs both tokens must check each
	 * result.
	 */
	public TerminalNode ifToken() { return getToken(82, 0); }
	public TerminalNode existsToken() { return getToken(72, 0); }
	/**
	 * First DatabaseNameContext child, or null when the statement was parsed without one.
	 */
	public DatabaseNameContext databaseName() {
		return getRuleContext(DatabaseNameContext.class,0);
	}
	public DropTableStmt(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Rule index 21 tells the runtime which grammar rule this node stands for.
	 */
	@Override public int getRuleIndex() { return 21; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
