package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;
import t3.utils.parser.context.FromClause;
import t3.utils.parser.context.WhereClauseContext;
import t3.utils.parser.context.GroupByClauseContext;
import t3.utils.parser.context.ResultColumnListContext;
import t3.utils.parser.context.ParserVisitor;

/** SELECT DISTINCT? columns FROM ... WHERE? GROUP BY?, one part of a compound select. */
public class SelectWithFromContext extends ParserRuleContext {
	/**
	 * Each of these getters returns null when its clause is absent.
	 */
	public FromClause getFromClause() { return getRuleContext(FromClause.class, 0); }
	public ResultColumnListContext getParamList() { return getRuleContext(ResultColumnListContext.class, 0); }
	/**
	 * 64 is DISTINCT, at index 37 of SqlLexer.KEYWORDS plus 27.
	 */
	public TerminalNode getDistinctToken() { return getToken(64, 0); }
	/**
	 * The GroupByClauseContext child, null without GROUP BY.
	 */
	public GroupByClauseContext getPair() { return getRuleContext(GroupByClauseContext.class, 0); }
	public WhereClauseContext getWhere() { return getRuleContext(WhereClauseContext.class, 0); }

	public SelectWithFromContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	/**
	 * ANTLR looks up this rule's name by this index, for example in toStringTree.
	 */
	@Override public int getRuleIndex() { return 34; }

	/**
	 * A ParserVisitor gets visitNode(this); any other visitor falls back to visitChildren.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
