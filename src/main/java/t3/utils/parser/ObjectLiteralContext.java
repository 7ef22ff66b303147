package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Parse-tree node for rule index 42, holding an ordered run of PropertyAssignmentContext children. Those
 * children are the labeled subclasses, such as PropertyExpressionAssignmentContext.
 */
public class ObjectLiteralContext extends ParserRuleContext {
	/**
	 * The list is empty, never null, when there are no children.
	 */
	public List<PropertyAssignmentContext> getPropertyAssignments() {
		// Commas and braces are terminal children, so this type filter leaves them out.
		return getRuleContexts(PropertyAssignmentContext.class);
	}
	/**
	 * Returns null when i is out of range, not an exception.
	 */
	public PropertyAssignmentContext getPropertyAssignment(int i) {
		// i counts assignments only, not child positions: in { a, b } the second assignment is
		// index 1 but child 3.
		return getRuleContext(PropertyAssignmentContext.class,i);
	}
	/**
	 * ParseResult passes -1 here, and attach raises it to 0 once the node has a parent.
	 */
	public ObjectLiteralContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Must equal the rule's position in the generated parser's rule name table.
	 */
	@Override public int getRuleIndex() { return 42; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).enterNode(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).exitNode(this);
	}
	/**
	 * Other visitors descend into the children.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof NodeVisitor ) return ((NodeVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
