/*
 * ChainContext is an ExprContext alternative made from a generic ExprContext. It exposes only its
 * expression children, as a list or by position, plus the standard listener and visitor dispatch.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ChainContext extends ExprContext {
  /**
   * Returns all ExprContext children in order, whatever their alternative. A chain of n
   * operands yields n entries.
   */
  public List getOperands() {
    return getRuleContexts(ExprContext.class);
  }

  /**
   * Returns null rather than throwing when i is negative or not less than the operand count.
   */
  public ExprContext getOperand(int i) {
    return getRuleContext(ExprContext.class, i);
  }

  public ChainContext(ExprContext ctx) {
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
