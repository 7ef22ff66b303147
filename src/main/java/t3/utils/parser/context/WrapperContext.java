/*
 * Parse-tree node for rule 93 that wraps one DeclContext child, with enter, exit and accept hooks
 * that go to ParserListener and ParserVisitor.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class WrapperContext extends ParserRuleContext {
	public DeclContext getDecl(){
		// Returns the first DeclContext child, or null if the rule matched without one.
		return getRuleContext(t3.utils.parser.context.DeclContext.class,0);
	}
	public WrapperContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 93; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// A visitor that is not a ParserVisitor falls through to visitChildren instead of getting
		// a rule-specific callback.
		if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
