/*
 * Argument is a parse-tree node whose getters filter its direct children by type: ExprContext
 * nodes for the expressions, and tokens of type 6 for the separators. Each group is indexed on its
 * own. Listener hooks act only on a ParserListener and do nothing otherwise, and accept falls back
 * to visitChildren for any visitor that is not a ParserVisitor.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This is a rule of its own, not an ExprContext alternative, so it is built from a parent
 * and an invoking state.
 */
public class Argument extends ParserRuleContext {
  public List<ExprContext> getExpressions() {
    return getRuleContexts(ExprContext.class);
  }

  /**
   * Index i counts only ExprContext children, subclasses included, and skips tokens. An index past
   * the last expression gives null.
   */
  public ExprContext getExpression(int i) {
    return getRuleContext(ExprContext.class, i);
  }

  /**
   * Returns an empty list, not null, when no token of type 6 is a direct child.
   */
  public List getCommas() {
    return getTokens(6);
  }

  public TerminalNode getComma(int i) {
    return getToken(6, i);
  }

  public Argument(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 43;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    if (listener instanceof ParserListener) ((ParserListener) listener).enter(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof ParserListener) ((ParserListener) listener).exit(this);
  }

  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof ParserVisitor) return ((ParserVisitor) visitor).visitNode(this);
    else return visitor.visitChildren(this);
  }
}
