package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * Overrides nothing, so getRuleIndex keeps ANTLR's default of -1.
 */
public class TypeFieldContext extends ParserRuleContext {
	public TypeFieldContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
}
