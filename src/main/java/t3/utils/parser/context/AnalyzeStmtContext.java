/*
 * Parse-tree node that exposes its token of type 33 and its optional database-name and
 * table-or-index-name children. It routes listener and visitor calls to the ParserListener and
 * ParserVisitor overloads for this class, and listeners of other types get no callback here.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AnalyzeStmtContext extends ParserRuleContext{
	public TerminalNode analyzeToken(){
		return getToken(33, 0);
	}
	public DatabaseNameContext getDatabaseName() {
		return getRuleContext(DatabaseNameContext.class,0);
	}
	public TableOrIndexNameContext getTableOrIndexName() {
		return getRuleContext(TableOrIndexNameContext.class,0);
	}
	public AnalyzeStmtContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override public int getRuleIndex() { return 6; }

	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}

	@Override
	public Object accept(ParseTreeVisitor visitor) {
		// A visitor that is not a ParserVisitor gets visitChildren, so that visitor decides how
		// the children's results combine.
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
