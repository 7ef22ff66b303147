/*
 * ColumnListContext is a rule node created from a parent and an invoking state. Its getters return
 * its DeclContext children as a list or one by position, giving an empty list or null when none
 * match.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Holds a flat list of DeclContext elements. ForeignTableContext reads the same child type singly.
 */
public class ColumnListContext extends ParserRuleContext {
  public List getDecls() {
    return getRuleContexts(DeclContext.class);
  }

  public DeclContext getDecl(int i) {
    return getRuleContext(DeclContext.class, i);
  }

  public ColumnListContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 94;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof ParserListener) ((ParserListener) listener).enter(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof ParserListener) ((ParserListener) listener).exit(this);
  }

  /**
   * A visitor that is not a ParserVisitor falls back to visitChildren, so a generic visitor still
   * reaches the DeclContext children.
   */
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof ParserVisitor) return ((ParserVisitor) visitor).visitNode(this);
    else return visitor.visitChildren(this);
  }
}
