package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Wraps one DeclContext, the same child type that ColumnListContext lists.
 */
public class ForeignTableContext extends ParserRuleContext {
  public DeclContext getDecl() {
    // Returns null when no DeclContext child is present.
    return getRuleContext(DeclContext.class, 0);
  }

  /**
   * The parent may be null for a root node.
   */
  public ForeignTableContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Rule index 84 must match this rule's slot in the parser.
    return 84;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Other listener types get no callback here.
    if (listener instanceof ParserListener) ((ParserListener) listener).enter(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof ParserListener) ((ParserListener) listener).exit(this);
  }

  /**
   * Uses the raw visitor type, so the result is Object. Other visitors reach the DeclContext child
   * through visitChildren.
   */
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof ParserVisitor) return ((ParserVisitor) visitor).visitNode(this);
    else return visitor.visitChildren(this);
  }
}
