package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Select cores and compound operators are lists. The remaining parts appear at most once and come back as null
 * when absent.
 */
public class SelectCoreStmt extends ParserRuleContext {
  public List<SelectOrValuesContext> getSelectOrValuesList() {
    return getRuleContexts(SelectOrValuesContext.class);
  }

  public SelectOrValuesContext getSelectOrValues(int i) {
    return getRuleContext(SelectOrValuesContext.class, i);
  }

  public OrderByClauseContext getOrderBy() {
    return getOrderByClause();
  }

  public LimitClause getLimit() {
    return getLimitClause();
  }

  public List getSelectCores() {
    // Returns the SelectCoreContext children in source order, or an empty list when there are none.
    return getRuleContexts(SelectCoreContext.class);
  }

  public SelectCoreContext getSelectCore(int i) {
    return getRuleContext(SelectCoreContext.class, i);
  }

  public WithClauseContext getWithClause() {
    return getRuleContext(WithClauseContext.class, 0);
  }

  public List getCompoundOperators() {
    // getCompoundOperator(i) counts only CompoundOperatorContext children.
    return getRuleContexts(CompoundOperatorContext.class);
  }

  public CompoundOperatorContext getCompoundOperator(int i) {
    return getRuleContext(CompoundOperatorContext.class, i);
  }

  /**
   * Returns the first OrderByClauseContext child.
   */
  public OrderByClauseContext getOrderByClause() {
    return getRuleContext(OrderByClauseContext.class, 0);
  }

  public LimitClause getLimitClause() {
    return getRuleContext(LimitClause.class, 0);
  }

  public SelectCoreStmt(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Rule index 24 must match this rule's slot in the parser.
    return 24;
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
