/*
 * FromClause is a rule node holding three independent child groups: TableOrSubqueryContext items,
 * JoinClauseContext clauses and separator tokens of type 6. Each group is filtered and indexed on
 * its own, so a caller rebuilding source order must walk the children list itself rather than pair
 * up the getters. A missing group comes back as an empty list, and an out-of-range index as null.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class FromClause extends ParserRuleContext {
  /**
   * Returns null if no token of type 77 is a direct child. Tokens nested inside the items are not
   * searched.
   */
  public TerminalNode getFromToken() {
    return getToken(77, 0);
  }

  public List getItems() {
    return getRuleContexts(TableOrSubqueryContext.class);
  }

  public TableOrSubqueryContext getItem(int i) {
    return getRuleContext(TableOrSubqueryContext.class, i);
  }

  public List getJoinClauses() {
    // Join clauses and items are indexed separately, each over its own child type, so getJoinClause(i) need
    // not belong to getItem(i).
    return getRuleContexts(JoinClauseContext.class);
  }

  public JoinClauseContext getJoinClause(int i) {
    return getRuleContext(JoinClauseContext.class, i);
  }

  public List getCommas() {
    return getTokens(6);
  }

  public TerminalNode getComma(int i) {
    return getToken(6, i);
  }

  public FromClause(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return 34;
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
