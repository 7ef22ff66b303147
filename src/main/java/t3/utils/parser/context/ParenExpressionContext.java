/*
 * ParenExpressionContext is an ExprContext alternative giving access to one inner expression and
 * to the tokens of types 4 and 5 around it, each null when absent.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenExpressionContext extends ExprContext {
  /**
   * Only direct child tokens are searched, so parentheses belonging to the inner expression are
   * never returned here.
   */
  public TerminalNode getLeftParen() {
    return getToken(4, 0);
  }

  public ExprContext getOperand() {
    // Returns null when the parentheses enclose no ExprContext child.
    return getRuleContext(ExprContext.class, 0);
  }

  public TerminalNode getRightParen() {
    return getToken(5, 0);
  }

  /**
   * The node is built from a generic ExprContext through copyFromExpression, not from a parent and
   * an invoking state.
   */
  public ParenExpressionContext(ExprContext ctx) {
    copyFromExpression(ctx);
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
