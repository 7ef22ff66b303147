/*
 * Built from a placeholder PropertyAssignmentContext and exposing two typed children, this node
 * signals enter, exit and visit only to NodeListener and NodeVisitor, and any other visitor just
 * walks its children.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Labeled PropertyAssignmentContext alternative with a GetterContext and a FunctionBodyContext child.
 */
public class PropertyGetterContext extends PropertyAssignmentContext {
	/**
	 * Each getter returns null when its child is absent.
	 */
	public GetterContext getGetter() {
		return getRuleContext(GetterContext.class,0);
	}
	public FunctionBodyContext getFunctionBody() {
		return getRuleContext(FunctionBodyContext.class,0);
	}
	/**
	 * Takes over the placeholder's state through the base copyContextFrom, which delegates to
	 * ParserRuleContext.copyFrom.
	 */
	public PropertyGetterContext(PropertyAssignmentContext ctx) { copyContextFrom(ctx); }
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
