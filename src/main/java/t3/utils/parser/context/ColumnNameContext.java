/*
 * Parse-tree node exposing one DeclContext child, with enter, exit and visit calls routed to the
 * ParserListener and ParserVisitor overloads for this class.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule 82. It holds one optional DeclContext and serves as the header of ColumnDefContext.
 */
public class ColumnNameContext extends ParserRuleContext{
	/**
	 * Gives null when no DeclContext child exists, so callers check it before reading its type
	 * spec or identifier.
	 */
	public DeclContext getDecl() {
		return getRuleContext(DeclContext.class,0);
	}
	public ColumnNameContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override public int getRuleIndex() { return 82; }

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
