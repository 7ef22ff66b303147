/*
 * Base expression node with no dispatch overrides. copyFromExpression passes an existing node to
 * copyFrom, which takes over that node's parent, state and tokens.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;

public class ExprContext extends ParserRuleContext {
	public ExprContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 48; }
	public ExprContext() {
	}
	public void copyFromExpression(ExprContext ctx) {
		super.copyFrom(ctx);
	}
}
