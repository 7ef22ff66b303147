/*
 * Base node for property assignments; labelled subclasses are built from a placeholder of this
 * type through copyContextFrom.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;

public class PropertyAssignmentContext extends ParserRuleContext {
	public PropertyAssignmentContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }
	@Override public int getRuleIndex() { return 43; }
	public PropertyAssignmentContext() { }
	public void copyContextFrom(PropertyAssignmentContext ctx) {
		super.copyFrom(ctx);
	}
}
