package t3.utils.query.expression.parser;

import java.util.List;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.ParserVisitor;

/** expr AND expr */
public class AndContext extends ExprContext {
	/**
	 * Operands in source order; an empty list, never null, when there are none.
	 */
	public List<ExprContext> getExpressions() { return getRuleContexts(ExprContext.class); }

	public AndContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	/**
	 * A ParserVisitor gets visitNode(this); any other visitor falls back to visitChildren.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
