/*
 * Parse-tree node whose getDecl reads only the first DeclContext child. Listeners of other types
 * get no callback, and other visitors fall back to visitChildren.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class DeclListContext extends ParserRuleContext{
	/**
	 * Any further DeclContext children are reached with a higher index in getRuleContext or
	 * through the children list.
	 */
	public DeclContext getDecl() {
		return getRuleContext(DeclContext.class,0);
	}
	public DeclListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override public int getRuleIndex() { return 92; }

	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}

	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
