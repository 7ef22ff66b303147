/*
 * ModifiersContext is a rule node created from a parent and an invoking state. It holds at most
 * one ClauseListContext plus single tokens read by type: 4 and 5 for the parenthesis getters, and
 * 167 and 171 for the start and end getters. Each getter returns the first matching direct child
 * or null, so callers must null-check any optional part.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ModifiersContext extends ParserRuleContext {
  public TerminalNode getLeftParen() {
    return getToken(4, 0);
  }

  public TerminalNode getRightParen() {
    return getToken(5, 0);
  }

  public TerminalNode getStartToken() {
    return getToken(167, 0);
  }

  public TerminalNode getEndToken() {
    // This reads token 171, not the 104 (NOT) that the ExprContext alternatives read through
    // getNotToken.
    return getToken(171, 0);
  }

  /**
   * Only the first ClauseListContext child is returned. Any later one is reachable only through
   * the raw children list.
   */
  public ClauseListContext getClauseList() {
    return getRuleContext(ClauseListContext.class, 0);
  }

  public ModifiersContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 102;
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
