package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * With no overrides, listeners skip this node and visitors only walk its children.
 */
public class FunctionClauseContext extends ParserRuleContext {
	public FunctionClauseContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
}
