/*
 * Expression node built directly from a parent and invoking state; it overrides only accept, to
 * route visits to ParserVisitor.
 */
package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.ParserVisitor;

/** expr op expr, the operator being the second child. */
public class ComparisonContext extends ExprContext {
	/**
	 * Position i counts only ExprContext children and skips tokens; the result is null when i is
	 * past the last one.
	 */
	public ExprContext getExpression(int i) { return getRuleContext(ExprContext.class, i); }

	public ComparisonContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
