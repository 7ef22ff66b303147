/*
 * Parse-tree node pairing an optional TypeSpecContext with an optional identifier token of type
 * 153. Both getters read only the first matching direct child.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class DeclContext extends ParserRuleContext{
	public TypeSpecContext getTypeSpec() {
		return getRuleContext(TypeSpecContext.class,0);
	}
	public TerminalNode getIdentifierToken(){
		// Gives null if no token of type 153 is a direct child. A token of that type nested inside
		// the TypeSpecContext is not found, because getToken scans direct children only.
		return getToken(153, 0);
	}
	public DeclContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	/**
	 * This rule index must match the parser. DeclContext is shared by CollationNameContext,
	 * DeclListContext and ColumnNameContext.
	 */
	@Override public int getRuleIndex() { return 95; }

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
