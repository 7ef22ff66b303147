/*
 * CastContext is an ExprContext alternative whose getters find a nested SelectStmtContext and
 * tokens of types 4, 5, 72 and 104 among its direct children. Each getter returns the first match
 * or null. An optional token, such as the one read by getNotToken, therefore shows up as null when
 * absent rather than as an exception.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CastContext extends ExprContext {
  public TerminalNode getLeftParen() {
    return getToken(4, 0);
  }

  public SelectStmtContext getSelectStmt() {
    return getRuleContext(SelectStmtContext.class, 0);
  }

  public TerminalNode getRightParen() {
    return getToken(5, 0);
  }

  public TerminalNode getExistsToken() {
    return getToken(72, 0);
  }

  public TerminalNode getNotToken() {
    return getToken(104, 0);
  }

  public CastContext(ExprContext ctx) {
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
