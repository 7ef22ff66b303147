/*
 * Property-assignment node that pairs a name with an expression, built from the parser's
 * placeholder and reporting walk events only to NodeListener and NodeVisitor.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Labeled PropertyAssignmentContext alternative combining a PropertyNameContext with an expression operand.
 */
public class PropertyExpressionAssignmentContext extends PropertyAssignmentContext {
	public PropertyNameContext getPropertyName() {
		return getRuleContext(PropertyNameContext.class,0);
	}
	/**
	 * Null when no ExprContext child exists; index 0 takes the first if there are several.
	 */
	public ExprContext getOperand() {
		return getRuleContext(ExprContext.class,0);
	}
	/**
	 * Hands the placeholder to ParserRuleContext.copyFrom through the inherited copyContextFrom.
	 */
	public PropertyExpressionAssignmentContext(PropertyAssignmentContext ctx) { copyContextFrom(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).enterNode(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).exitNode(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof NodeVisitor ) return ((NodeVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
