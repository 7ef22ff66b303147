/*
 * Parse-tree node for rule 37 holding a single token lookup, with enter, exit and accept hooks
 * that forward to ParserListener and ParserVisitor and otherwise just visit the children.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Node for rule 37 whose only accessor is token 143; getVacuumToken returns null if that token is
 * absent.
 */
public class VacuumStmtContext extends ParserRuleContext {
	public TerminalNode getVacuumToken(){return getToken(143, 0);}
	public VacuumStmtContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * The ANTLR runtime uses getRuleIndex to map this node to its rule name, so 37 has to match
	 * the parser's rule numbering.
	 */
	@Override public int getRuleIndex() { return 37; }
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
		if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
