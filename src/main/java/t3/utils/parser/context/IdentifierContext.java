package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;

public class IdentifierContext extends ParserRuleContext {
	public IdentifierContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 48; }
	public IdentifierContext() {
	}
	/**
	 * Copies parent, start and stop tokens, and children from ctx into a labeled subclass.
	 */
	public void copyFromExpression(IdentifierContext ctx) {
		super.copyFrom(ctx);
	}
}
