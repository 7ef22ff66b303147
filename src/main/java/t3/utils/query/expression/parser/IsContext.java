package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.ParserVisitor;

/** expr IS NOT? expr */
public class IsContext extends ExprContext {
	/**
	 * Counts only expression children: 0 is the left and 1 the right operand, null when absent.
	 */
	public ExprContext getExpression(int i) { return getRuleContext(ExprContext.class, i); }
	/**
	 * 104 is NOT; non-null only for IS NOT.
	 */
	public TerminalNode getNot() { return getToken(104, 0); }

	public IsContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
