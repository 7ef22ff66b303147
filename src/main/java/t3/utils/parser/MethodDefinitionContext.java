/*
 * Method-definition node offering typed access to its possible children: a property name, body,
 * parameter list, getter, setter or generator method. Each getter returns the first child of that
 * type or null, so callers tell the forms apart by which getters are non-null. Walk events reach
 * only NodeListener and NodeVisitor.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class MethodDefinitionContext extends ParserRuleContext {
	public PropertyNameContext getPropertyName() {
		return getRuleContext(PropertyNameContext.class,0);
	}
	public FunctionBodyContext getFunctionBody() {
		return getRuleContext(FunctionBodyContext.class,0);
	}
	public FormalParameterListContext getFormalParameterList() {
		// Null when the node has no FormalParameterListContext child; callers must check before
		// reading parameters.
		return getRuleContext(FormalParameterListContext.class,0);
	}
	public GetterContext getGetter() {
		return getRuleContext(GetterContext.class,0);
	}
	public SetterContext getSetter() {
		return getRuleContext(SetterContext.class,0);
	}
	public GeneratorMethodContext getGeneratorMethod() {
		return getRuleContext(GeneratorMethodContext.class,0);
	}
	public MethodDefinitionContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 32; }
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
