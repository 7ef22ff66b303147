/*
 * Parse-tree node for rule 101 that holds one DeclarationContext and one ListContext2 child and
 * passes tree walks to ParserListener and ParserVisitor callbacks. The constructor only records
 * the parent node and invoking state, so the accessors find something only after children have
 * been added.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class PairContext2 extends ParserRuleContext {
	public DeclarationContext getDeclaration(){
		// Returns the first DeclarationContext among the direct children, or null when there is
		// none; index 0 counts only children of that class.
		return getRuleContext(t3.utils.parser.context.DeclarationContext.class,0);
	}
	public ListContext2 getList(){
		return getRuleContext(t3.utils.parser.context.ListContext2.class,0);
	}
	public PairContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 101; }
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
		// Any other kind of visitor falls back to visitChildren, which visits each child in order
		// instead of calling a callback for this rule.
		if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
