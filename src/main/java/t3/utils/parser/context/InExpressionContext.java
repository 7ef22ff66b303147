package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * The IN alternative of the ExprContext rule. Parser hooks for this node go to the
 * InExpressionContext callbacks only.
 */
public class InExpressionContext extends ExprContext {
  public ExprContext getOperand() {
    // getRuleContext also matches subclasses, so this returns the first nested ExprContext
    // of any alternative, or null if there is none.
    return getRuleContext(ExprContext.class, 0);
  }

  public TerminalNode getInToken() {
    // Each single-token getter here returns only the first token of its type, or null when that
    // token is absent.
    return getToken(85, 0);
  }

  public TerminalNode getLeftParen() {
    return getToken(4, 0);
  }

  public TerminalNode getRightParen() {
    return getToken(5, 0);
  }

  /**
   * getTableName, getSelectStmt, getArgument and getDatabaseName each return null when that child
   * is absent, so test each result before use.
   */
  public TableNameContext getTableName() {
    return getRuleContext(TableNameContext.class, 0);
  }

  /**
   * getToken searches direct children only, so a matching token inside a nested operand is not
   * returned.
   */
  public TerminalNode getNotToken() {
    return getToken(104, 0);
  }

  public SelectStmtContext getSelectStmt() {
    return getRuleContext(SelectStmtContext.class, 0);
  }

  public Argument getArgument() {
    return getRuleContext(Argument.class, 0);
  }

  public DatabaseNameContext getDatabaseName() {
    return getRuleContext(DatabaseNameContext.class, 0);
  }

  /**
   * Built from an existing ExprContext instead of from a parent and an invoking state.
   */
  public InExpressionContext(ExprContext ctx) {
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
   * Raw types make the result Object, so callers must cast what visitNode returns.
   */
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof ParserVisitor) return ((ParserVisitor) visitor).visitNode(this);
    else return visitor.visitChildren(this);
  }
}
