package t3.utils.query.expression.parser;

import java.util.List;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import t3.utils.parser.context.ParserVisitor;
import t3.utils.parser.context.SqlStmtItemContext;

/** A run of statements. */
public class StatementListsContext extends ParserRuleContext {
	/**
	 * Only SqlStmtItemContext children are returned; any other child is skipped.
	 */
	public List<SqlStmtItemContext> getStatementLists() { return getRuleContexts(SqlStmtItemContext.class); }

	public StatementListsContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override public int getRuleIndex() { return 2; }

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// A ParserVisitor gets visitNode; any other visitor simply walks the children.
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
