package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Node for rule index 62. There is no count getter, so iterate until a getter returns null.
 */
public class JoinClauseContext extends ParserRuleContext {
	/**
	 * Each getter counts only children of its own class, independently of the others, and returns
	 * null once i passes the last one.
	 */
	public TableOrSubqueryContext getTableOrSubquery(int i) { return getRuleContext(TableOrSubqueryContext.class, i); }
	public JoinOperatorContext getJoinOperator(int i) { return getRuleContext(JoinOperatorContext.class, i); }
	public JoinConstraintContext getJoinConstraint(int i) { return getRuleContext(JoinConstraintContext.class, i); }

	public JoinClauseContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override public int getRuleIndex() { return 62; }

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener) ((ParserListener) listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener) ((ParserListener) listener).exit(this);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
