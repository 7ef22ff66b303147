package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import t3.utils.parser.context.SelectOrValuesContext;
import t3.utils.parser.context.LimitClause;
import t3.utils.parser.context.OrderByClauseContext;
import t3.utils.parser.context.ParserVisitor;

/** One select core with ORDER BY and LIMIT. */
public class SimpleSelectContext extends ParserRuleContext {
	/**
	 * Null when the child is absent, as are getOrderBy and getLimit.
	 */
	public SelectOrValuesContext getSelect() { return getRuleContext(SelectOrValuesContext.class, 0); }
	public OrderByClauseContext getOrderBy() { return getRuleContext(OrderByClauseContext.class, 0); }
	public LimitClause getLimit() { return getRuleContext(LimitClause.class, 0); }

	public SimpleSelectContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	/**
	 * ANTLR looks up this rule's name by this index, for example in toStringTree.
	 */
	@Override public int getRuleIndex() { return 31; }

	/**
	 * A ParserVisitor gets visitNode(this); any other visitor falls back to visitChildren.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
