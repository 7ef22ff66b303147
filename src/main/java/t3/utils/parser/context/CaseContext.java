/*
 * CaseContext is an ExprContext alternative built by copying from a generic ExprContext. It offers
 * getters for its operand children and for single tokens of several fixed types. Each token getter
 * returns the first direct child token of that type or null, so a caller tests whether a token is
 * present by checking for null.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CaseContext extends ExprContext {
  public List getOperands() {
    return getRuleContexts(ExprContext.class);
  }

  /**
   * Operands are counted by position among ExprContext children only, so getOperand(0) and
   * getOperand(1) are the first and second expressions whatever tokens sit between them.
   */
  public ExprContext getOperand(int i) {
    return getRuleContext(ExprContext.class, i);
  }

  public TerminalNode getLikeToken() {
    return getToken(99, 0);
  }

  public TerminalNode getGlobToken() {
    return getToken(79, 0);
  }

  public TerminalNode getRegexpToken() {
    return getToken(120, 0);
  }

  public TerminalNode getMatchToken() {
    // ForeignKeyClauseContext reads the same token type 101 through getMatchToken(int) and getMatchTokens.
    return getToken(101, 0);
  }

  public TerminalNode getNotToken() {
    return getToken(104, 0);
  }

  public TerminalNode getEscapeToken() {
    return getToken(69, 0);
  }

  public CaseContext(ExprContext ctx) {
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
