package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;
import t3.utils.parser.context.Argument;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.LiteralContext;
import t3.utils.parser.context.ParserVisitor;

/** name ( (DISTINCT? expr, ... | *)? ) */
public class FunctionCallContext extends ExprContext {
	/**
	 * 64 is DISTINCT, at index 37 of SqlLexer.KEYWORDS plus 27. Null when the call has no
	 * DISTINCT.
	 */
	public TerminalNode getDistinct() { return getToken(64, 0); }
	/**
	 * Null when there is no Argument child.
	 */
	public Argument getExpressionList() { return getRuleContext(Argument.class, 0); }
	public LiteralContext FUNCTION() { return getRuleContext(LiteralContext.class, 0); }

	public FunctionCallContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	/**
	 * A ParserVisitor gets visitNode(this); other visitors only walk the children.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
