package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * A keyword that stands where an identifier is expected.
 */
public class LiteralValueContext extends ParserRuleContext {
	/**
	 * With no overrides, listeners skip it and visitors only walk its children.
	 */
	public LiteralValueContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
}
