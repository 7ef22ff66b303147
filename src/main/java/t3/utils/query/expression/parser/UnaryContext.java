package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.ParserVisitor;

/** (- | + | ~ | NOT) expr */
public class UnaryContext extends ExprContext {
	/**
	 * unary() and not() recurse, so "- - x" gives a UnaryContext whose operand is another
	 * UnaryContext.
	 */
	public ExprContext getExpression() { return getRuleContext(ExprContext.class, 0); }
	public TerminalNode getNot() { return getToken(104, 0); }
	public TerminalNode getUnaryOperator() {
		// Each context takes exactly one operator token, so at most one of these matches. The
		// result is null when none matches.
		TerminalNode op = getToken(SqlLexer.MINUS, 0);
		if (op == null) op = getToken(SqlLexer.PLUS, 0);
		return op != null ? op : getToken(SqlLexer.TILDE, 0);
	}

	public UnaryContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
