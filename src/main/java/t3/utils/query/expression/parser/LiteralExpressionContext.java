package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.ParserVisitor;

/** A literal value used as an expression. */
public class LiteralExpressionContext extends ExprContext {
	/**
	 * Null when the literal child is missing.
	 */
	public LiteralValueContext getLiteralValue() { return getRuleContext(LiteralValueContext.class, 0); }

	public LiteralExpressionContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	/**
	 * A ParserVisitor gets visitNode(this); any other visitor falls back to visitChildren.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
