package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This alternative wraps one RaiseFunctionContext child and exposes it under the name getRaiseFunction.
 */
public class RaiseFunctionExpressionContext extends ExprContext {
  public RaiseFunctionContext getRaiseFunction() {
    // Returns null when no RaiseFunctionContext child exists.
    return getRuleContext(RaiseFunctionContext.class, 0);
  }

  /**
   * Built by copying an existing ExprContext through copyFromExpression, not from a parent and
   * invoking state. getRuleIndex is not overridden, so the index comes from ExprContext.
   */
  public RaiseFunctionExpressionContext(ExprContext ctx) {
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
   * This override takes a raw ParseTreeVisitor and returns Object, so callers get no typed result
   * from it.
   */
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof ParserVisitor) return ((ParserVisitor) visitor).visitNode(this);
    else return visitor.visitChildren(this);
  }
}
