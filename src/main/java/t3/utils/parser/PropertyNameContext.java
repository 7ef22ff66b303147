package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Parse-tree node for rule index 44, combining an IdentifierNameContext, a token of type 103 and an optional
 * NumericLiteralContext.
 */
public class PropertyNameContext extends ParserRuleContext {
	public IdentifierNameContext getIdentifierName() {
		// Null when no IdentifierNameContext is a direct child.
		return getRuleContext(IdentifierNameContext.class,0);
	}
	/**
	 * Null when the token is absent. The token type number must match the lexer's vocabulary.
	 */
	public TerminalNode getStringLiteralToken() { return getToken(103, 0); }
	/**
	 * Null when no operator was matched.
	 */
	public NumericLiteralContext getNumericLiteral() {
		// The three getters do not check one another, so a caller must test each for null.
		return getRuleContext(NumericLiteralContext.class,0);
	}
	/**
	 * Unlike the labeled alternatives, this node is built directly from its parent and invoking
	 * state, with no copy step.
	 */
	public PropertyNameContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Must equal the rule's position in the generated parser's rule name table.
	 */
	@Override public int getRuleIndex() { return 44; }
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
		// Other visitors get the default walk over the children.
		if ( visitor instanceof NodeVisitor ) return ((NodeVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
