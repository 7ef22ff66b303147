package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * This list-shaped alternative holds several ExprContext operands and a separator token.
 */
public class IsExpressionContext extends ExprContext {
  public List getItems() {
    // This is a raw list of every ExprContext child in source order. It is empty, not null,
    // when there are none.
    return getRuleContexts(ExprContext.class);
  }

  public ExprContext getItem(int i) {
    // Index i counts only ExprContext children and skips tokens. An index past the end gives
    // null.
    return getRuleContext(ExprContext.class, i);
  }

  /**
   * Both token getters search direct children only and return null when that token type is absent
   * there.
   */
  public TerminalNode getIsToken() {
    return getToken(94, 0);
  }

  public TerminalNode getNotToken() {
    return getToken(104, 0);
  }

  /**
   * Built from an existing ExprContext rather than from a parent and an invoking state.
   */
  public IsExpressionContext(ExprContext ctx) {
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
   * Raw types make the result Object, so callers cast it themselves.
   */
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof ParserVisitor) return ((ParserVisitor) visitor).visitNode(this);
    else return visitor.visitChildren(this);
  }
}
