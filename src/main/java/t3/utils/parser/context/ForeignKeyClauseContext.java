package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Most getters come in pairs: a list of every token of one type, and an i-th accessor that returns
 * null past the end.
 */
public class ForeignKeyClauseContext extends ParserRuleContext {
  public TerminalNode getReferencesToken() {
    return getToken(119, 0);
  }

  public ForeignTableContext getForeignTable() {
    // Returns null when no ForeignTableContext child is present.
    return getRuleContext(ForeignTableContext.class, 0);
  }

  public TerminalNode getLeftParen() {
    return getToken(4, 0);
  }

  /**
   * The raw List means each element must be cast to ColumnNameContext by the caller.
   */
  public List getColumnNames() {
    // Returns the ColumnNameContext children in source order. getColumnName(i) counts only those children.
    return getRuleContexts(ColumnNameContext.class);
  }

  public ColumnNameContext getColumnName(int i) {
    return getRuleContext(ColumnNameContext.class, i);
  }

  public TerminalNode getRightParen() {
    return getToken(5, 0);
  }

  public TerminalNode getDeferrableToken() {
    return getToken(59, 0);
  }

  /**
   * Token types 109, 61, 141 and the action tokens each keep their own list. Index i in one list
   * does not line up with index i in another, so pairing them needs the generic child order.
   */
  public List getOnTokens() {
    return getTokens(109);
  }

  /**
   * Null when i is past the last token of type 109.
   */
  public TerminalNode getOnToken(int i) {
    return getToken(109, i);
  }

  public List getMatchTokens() {
    // CaseContext reads the same token type 101 through getMatchToken.
    return getTokens(101);
  }

  public TerminalNode getMatchToken(int i) {
    return getToken(101, i);
  }

  /**
   * The raw List needs a cast to NameContext for each element.
   */
  public List getNames() {
    // NameContext children are listed here, and the index counts only that type.
    return getRuleContexts(NameContext.class);
  }

  public NameContext getName(int i) {
    return getRuleContext(NameContext.class, i);
  }

  public List getCommas() {
    return getTokens(6);
  }

  public TerminalNode getComma(int i) {
    return getToken(6, i);
  }

  public List getDeleteTokens() {
    return getTokens(61);
  }

  public TerminalNode getDeleteToken(int i) {
    return getToken(61, i);
  }

  public List getUpdateTokens() {
    return getTokens(141);
  }

  public TerminalNode getUpdateToken(int i) {
    return getToken(141, i);
  }

  public TerminalNode getNotToken() {
    // This is the same token type 104 that the ExprContext alternatives read through
    // getNotToken.
    return getToken(104, 0);
  }

  /**
   * Tokens 88, 60 and 84 are read singly at index 0, so only the first of each is seen.
   */
  public TerminalNode getInitiallyToken() {
    return getToken(88, 0);
  }

  public TerminalNode getDeferredToken() {
    return getToken(60, 0);
  }

  public TerminalNode getImmediateToken() {
    return getToken(84, 0);
  }

  public List getSetTokens() {
    return getTokens(131);
  }

  public TerminalNode getSetToken(int i) {
    return getToken(131, i);
  }

  public List getNullTokens() {
    // IndexContext reads the same token type 106 through getNullToken.
    return getTokens(106);
  }

  public TerminalNode getNullToken(int i) {
    return getToken(106, i);
  }

  public List getDefaultTokens() {
    return getTokens(58);
  }

  public TerminalNode getDefaultToken(int i) {
    return getToken(58, i);
  }

  public List getCascadeTokens() {
    return getTokens(43);
  }

  public TerminalNode getCascadeToken(int i) {
    return getToken(43, i);
  }

  public List getRestrictTokens() {
    return getTokens(125);
  }

  public TerminalNode getRestrictToken(int i) {
    return getToken(125, i);
  }

  public List getNoTokens() {
    return getTokens(103);
  }

  public TerminalNode getNoToken(int i) {
    return getToken(103, i);
  }

  public List getActionTokens() {
    return getTokens(28);
  }

  public TerminalNode getActionToken(int i) {
    return getToken(28, i);
  }

  /**
   * The parent may be null for a root node.
   */
  public ForeignKeyClauseContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Rule index 49 must match this rule's slot in the parser.
    return 49;
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Other listener types get no callback here.
    if (listener instanceof ParserListener) ((ParserListener) listener).enter(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof ParserListener) ((ParserListener) listener).exit(this);
  }

  /**
   * Uses the raw ParseTreeVisitor type, so the result is Object and the cast is unchecked. Other
   * visitors still descend through visitChildren.
   */
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if (visitor instanceof ParserVisitor) return ((ParserVisitor) visitor).visitNode(this);
    else return visitor.visitChildren(this);
  }
}
