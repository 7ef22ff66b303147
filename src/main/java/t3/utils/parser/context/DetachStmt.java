/*
 * Parse-tree node for rule index 19 holding a keyword token, a second token of type 57 and a
 * database name child, each returned as null when absent. The parser creates it with its parent
 * and invoking state. It forwards walk and visit events to ParserListener or ParserVisitor and
 * ignores other listener types.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DetachStmt extends ParserRuleContext {
	public TerminalNode detachToken() { return getToken(63, 0); }
	/**
	 * First DatabaseNameContext child, or null when absent.
	 */
	public DatabaseNameContext databaseName() {
		return getRuleContext(DatabaseNameContext.class,0);
	}
	/**
	 * Null when no token of type 57 was parsed, so callers test whether it is present with a null
	 * check.
	 */
	public TerminalNode databaseToken() { return getToken(57, 0); }
	public DetachStmt(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Rule index 19 identifies this node's grammar rule to the parser runtime.
	 */
	@Override public int getRuleIndex() { return 19; }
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
