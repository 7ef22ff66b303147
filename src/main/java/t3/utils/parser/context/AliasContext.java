package t3.utils.parser.context;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AliasContext extends IdentifierContext {
  /**
   * Returns null when no EmptyContext child is present.
   */
  public EmptyContext getAliasName() {
    return getRuleContext(EmptyContext.class, 0);
  }

  public IdentifierContext getOperand() {
    // This is the first IdentifierContext child of any alternative. The alias name is read
    // separately through getAliasName.
    return getRuleContext(IdentifierContext.class, 0);
  }

  public TerminalNode getNotToken() {
    return getToken(104, 0);
  }

  public AliasContext(IdentifierContext ctx) {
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
