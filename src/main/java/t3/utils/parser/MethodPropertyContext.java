package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Labeled alternative of PropertyAssignmentContext wrapping a single GeneratorMethodContext child.
 */
public class MethodPropertyContext extends PropertyAssignmentContext {
	/**
	 * Null when the child was not matched, for example after error recovery.
	 */
	public GeneratorMethodContext getGeneratorMethod() {
		// ParseResult chooses this alternative for a leading * or a property name directly
		// followed by an open paren.
		return getRuleContext(GeneratorMethodContext.class,0);
	}
	/**
	 * Copies the state of the placeholder PropertyAssignmentContext that the parser built before choosing
	 * this alternative.
	 */
	public MethodPropertyContext(PropertyAssignmentContext ctx) { copyContextFrom(ctx); }
	/**
	 * Only a NodeListener is told of entry and exit.
	 */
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
