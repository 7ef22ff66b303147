/*
 * OrExpressionContext is an ExprContext alternative that exposes its expression children and the
 * first token of type 110.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OrExpressionContext extends ExprContext {
  /**
   * Matching is by ExprContext subtype over direct children only. A nested alternative, such as
   * another OrExpressionContext, counts as one entry, and its own operands are not flattened in.
   */
  public List getOperands() {
    return getRuleContexts(ExprContext.class);
  }

  public ExprContext getOperand(int i) {
    return getRuleContext(ExprContext.class, i);
  }

  /**
   * Returns only the first type-110 token. Any further ones must be read from the raw children.
   */
  public TerminalNode getOrToken() {
    return getToken(110, 0);
  }

  public OrExpressionContext(ExprContext ctx) {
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
