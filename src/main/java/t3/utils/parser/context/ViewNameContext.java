package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Node for rule 87 wrapping one optional DeclContext; it has the same shape as WrapperContext and
 * TriggerNameContext.
 */
public class ViewNameContext extends ParserRuleContext {
	/**
	 * Returns the first direct DeclContext child, or null when the parse produced none.
	 */
	public DeclContext getDecl(){
		return getRuleContext(t3.utils.parser.context.DeclContext.class,0);
	}
	public ViewNameContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Must match this rule's slot in the parser tables.
	 */
	@Override public int getRuleIndex() { return 87; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Listeners of other types get no callback for this node.
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	/**
	 * Visitors get visitContext, shared with other context classes.
	 */
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
