package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Node for rule 86; same shape as WrapperContext but a separate rule index, so the two are told
 * apart only by class or index.
 */
public class TriggerNameContext extends ParserRuleContext {
	/**
	 * Returns the first direct DeclContext child, or null when the parse produced none.
	 */
	public DeclContext getDecl(){
		return getRuleContext(t3.utils.parser.context.DeclContext.class,0);
	}
	public TriggerNameContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Must match this rule's slot in the parser tables, or lookups of rule names by index mislabel
	 * the node.
	 */
	@Override public int getRuleIndex() { return 86; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		// Routed to the shared enterContext callback, not a callback specific to this class.
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
