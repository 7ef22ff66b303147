package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.ParserVisitor;

/** expr NOT? (LIKE | REGEXP | MATCH | SIMILAR TO) expr (ESCAPE expr)? */
public class LikeContext extends ExprContext {
	/**
	 * 0 is the matched value and 1 the pattern; 2 is the ESCAPE operand when present.
	 */
	public ExprContext getExpression(int i) { return getRuleContext(ExprContext.class, i); }
	/**
	 * Each type is the keyword's index in SqlLexer.KEYWORDS plus 27. For example, LIKE at index 72
	 * gives 99.
	 */
	public TerminalNode getNot() { return getToken(104, 0); }
	public TerminalNode getEscape() { return getToken(69, 0); }
	public TerminalNode getLike() { return getToken(99, 0); }
	public TerminalNode getMatch() { return getToken(101, 0); }
	public TerminalNode getRegexp() { return getToken(120, 0); }
	/**
	 * SIMILAR is outside the KEYWORDS range, at 151, so it is named by constant.
	 */
	public TerminalNode getSimilar() { return getToken(SqlLexer.K_SIMILAR, 0); }

	public LikeContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
