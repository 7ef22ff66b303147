package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule 38 has an optional ColumnNameContext, an optional TypeNameContext, and zero or more ColumnConstraintContext
 * children.
 */
public class ColumnDefContext extends ParserRuleContext{
	public ColumnNameContext getColumnName() {
		return getRuleContext(ColumnNameContext.class,0);
	}
	public TypeNameContext getTypeName() {
		return getRuleContext(TypeNameContext.class,0);
	}
	/**
	 * The raw List holds ColumnConstraintContext elements, so callers must cast each one.
	 */
	public List getColumnConstraints() {
		// The returned list is empty when there are no column constraints, and it is in source order.
		return getRuleContexts(ColumnConstraintContext.class);
	}
	/**
	 * A negative i also yields null, so an index one past the last constraint gives null, not an
	 * exception.
	 */
	public ColumnConstraintContext getColumnConstraint(int i) {
		// Returns null when i is greater than or equal to the number of column constraints.
		return getRuleContext(ColumnConstraintContext.class,i);
	}
	/**
	 * The parent link and invokingState tie this node into the tree.
	 */
	public ColumnDefContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	/**
	 * This index must match the parser's rule table.
	 */
	@Override public int getRuleIndex() { return 38; }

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
