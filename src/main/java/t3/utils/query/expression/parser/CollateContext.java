package t3.utils.query.expression.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import t3.utils.parser.context.ExprContext;
import t3.utils.parser.context.ParserVisitor;

/** expr COLLATE name */
public class CollateContext extends ExprContext {

	public CollateContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	/**
	 * A ParserVisitor gets visitNode(this); other visitors just walk the children.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
