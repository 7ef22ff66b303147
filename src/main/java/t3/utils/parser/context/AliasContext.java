package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AliasContext extends ExprContext {
  /**
   * Returns null when no UnaryOperatorContext child is present.
   */
  public UnaryOperatorContext getUnaryOperator() {
    return getRuleContext(UnaryOperatorContext.class, 0);
  }

  public ExprContext getOperand() {
    // This is the first ExprContext child of any alternative. The unary operator is read
    // separately through getUnaryOperator.
    return getRuleContext(ExprContext.class, 0);
  }

  public TerminalNode getNotToken() {
    return getToken(104, 0);
  }

  public AliasContext(ExprContext ctx) {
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
