/*
 * UnaryContext is an ExprContext alternative whose only child getter, getOperand, returns the
 * first ModifierContext2 child or null. This differs from getOperand in ParenExpressionContext and
 * similar alternatives, which return an ExprContext.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class UnaryContext extends ExprContext {
  public ModifierContext2 getOperand() {
    return getRuleContext(ModifierContext2.class, 0);
  }

  public UnaryContext(ExprContext ctx) {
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

  /**
   * A visitor that is not a ParserVisitor still reaches the ModifierContext2 child through
   * visitChildren.
   */
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof ParserVisitor) return ((ParserVisitor) visitor).visitNode(this);
    else return visitor.visitChildren(this);
  }
}
