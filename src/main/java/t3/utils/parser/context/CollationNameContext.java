package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule 83. It wraps a single DeclContext, so getDecl returns null if that child is missing.
 */
public class CollationNameContext extends ParserRuleContext{
	/**
	 * Only direct children are searched. A DeclContext deeper in the subtree is not returned.
	 */
	public DeclContext getDecl() {
		return getRuleContext(DeclContext.class,0);
	}
	/**
	 * The parent link and invokingState tie this node into the tree.
	 */
	public CollationNameContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	/**
	 * CollationNameContext has the same shape as DeclListContext and ColumnNameContext and differs only by
	 * rule index. Dispatch therefore depends on the class, not on the structure.
	 */
	@Override public int getRuleIndex() { return 83; }

	/**
	 * Only ParserListener implementations get entry and exit callbacks.
	 */
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}

	/**
	 * Visitors that are not ParserVisitor fall back to visitChildren.
	 */
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
