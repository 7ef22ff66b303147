package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class IndexContext extends ExprContext {
  public ExprContext getOperand() {
    // This is the first ExprContext child of any alternative. Tokens inside the brackets are
    // not counted toward the index.
    return getRuleContext(ExprContext.class, 0);
  }

  public TerminalNode getIsnullToken() {
    return getToken(95, 0);
  }

  public TerminalNode getNotnullToken() {
    return getToken(105, 0);
  }

  public TerminalNode getNotToken() {
    return getToken(104, 0);
  }

  public TerminalNode getNullToken() {
    // ForeignKeyClauseContext reads the same token type 106 through getNullToken(int) and getNullTokens.
    return getToken(106, 0);
  }

  public IndexContext(ExprContext ctx) {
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
