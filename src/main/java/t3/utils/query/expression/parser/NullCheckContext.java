package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.ParserVisitor;

/** expr (ISNULL | NOTNULL | NOT NULL) */
public class NullCheckContext extends ExprContext {
	public ExprContext getExpression() { return getRuleContext(ExprContext.class, 0); }
	/**
	 * NOT NULL sets getNot (104) and NOTNULL sets getNotNull (105). With ISNULL both return null.
	 */
	public TerminalNode getNot() { return getToken(104, 0); }
	public TerminalNode getNotNull() { return getToken(105, 0); }

	public NullCheckContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
