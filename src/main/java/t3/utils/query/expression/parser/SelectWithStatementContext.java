package t3.utils.query.expression.parser;

import java.util.List;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;
import t3.utils.parser.context.LimitClause;
import t3.utils.parser.context.OrderByClauseContext;
import t3.utils.parser.context.ParserVisitor;

/** WITH? part (compound part)* ORDER BY? LIMIT? */
public class SelectWithStatementContext extends ParserRuleContext {
	/**
	 * 149 is WITH, at index 122 of SqlLexer.KEYWORDS plus 27. Null without a WITH clause.
	 */
	public TerminalNode getWithClause() { return getToken(149, 0); }
	/**
	 * The compound parts in source order.
	 */
	public List<SelectWithFromContext> getSelectParts() { return getRuleContexts(SelectWithFromContext.class); }
	/**
	 * Null when i is past the last part.
	 */
	public SelectWithFromContext getSelectPart(int i) { return getRuleContext(SelectWithFromContext.class, i); }
	public OrderByClauseContext getOrderBy() { return getRuleContext(OrderByClauseContext.class, 0); }
	/**
	 * Null without a LIMIT clause; getOrderBy is likewise null without ORDER BY.
	 */
	public LimitClause getLimit() { return getRuleContext(LimitClause.class, 0); }

	public SelectWithStatementContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override public int getRuleIndex() { return 32; }

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
