package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Rule 40 covers many alternatives. Only the tokens and children of the alternative that matched
 * are present, and the other getters return null.
 */
public class ColumnConstraintContext extends ParserRuleContext{
	public TerminalNode primaryToken(){
		// Each tokenN getter returns the first terminal of type N. Tokens that repeat within one
		// alternative need getTokens to be read in full.
		return getToken(115, 0);
	}
	/**
	 * Each token getter is an independent lookup, so a null from one says nothing about the
	 * others.
	 */
	public TerminalNode keyToken(){
		return getToken(97, 0);
	}
	public ConflictClauseContext getConflictClause() {
		return getRuleContext(ConflictClauseContext.class,0);
	}
	public TerminalNode nullToken(){
		return getToken(106, 0);
	}
	public TerminalNode uniqueToken(){
		return getToken(140, 0);
	}
	public TerminalNode checkToken(){
		return getToken(46, 0);
	}
	/**
	 * Only direct children are searched. A parenthesis nested inside the ExprContext belongs to
	 * that subtree and is not returned here.
	 */
	public TerminalNode openParenToken(){
		return getToken(4, 0);
	}
	/**
	 * ExprContext is also the child that AttachStmtContext exposes through getExpr.
	 */
	public ExprContext getExpr() {
		// Lookup is by instance, so a CollateExpressionContext child also matches here.
		return getRuleContext(ExprContext.class,0);
	}
	public TerminalNode closeParenToken(){
		return getToken(5, 0);
	}
	public TerminalNode defaultToken(){
		return getToken(58, 0);
	}
	public TerminalNode collateToken(){
		return getToken(47, 0);
	}
	/**
	 * The CollationNameContext holds a DeclContext.
	 */
	public CollationNameContext getCollationName() {
		return getRuleContext(CollationNameContext.class,0);
	}
	/**
	 * OperandContext is returned only when the matched alternative has one. Otherwise the result
	 * is null.
	 */
	public OperandContext getOperand() {
		return getRuleContext(OperandContext.class,0);
	}
	public TerminalNode constraintToken(){
		return getToken(51, 0);
	}
	public NameContext getName() {
		return getRuleContext(NameContext.class,0);
	}
	/**
	 * SignedNumberContext, ValueNodeContext and NameContext each belong to different alternatives.
	 * Check them for null before use.
	 */
	public SignedNumberContext getSignedNumber() {
		return getRuleContext(SignedNumberContext.class,0);
	}
	public ValueNodeContext getValueNode() {
		return getRuleContext(ValueNodeContext.class,0);
	}
	public TerminalNode autoincrementToken(){
		return getToken(38, 0);
	}
	/**
	 * Token types 104 and 106 are separate lookups. Either may be present without the other.
	 */
	public TerminalNode notToken(){
		return getToken(104, 0);
	}
	public TerminalNode ascToken(){
		return getToken(36, 0);
	}
	public TerminalNode descToken(){
		return getToken(62, 0);
	}
	/**
	 * The parent link and invokingState tie this node into the tree.
	 */
	public ColumnConstraintContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	/**
	 * Rule index 40 must stay in line with the parser.
	 */
	@Override public int getRuleIndex() { return 40; }

	/**
	 * Only ParserListener implementations get entry and exit callbacks.
	 */
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}

	/**
	 * Visitors that are not ParserVisitor fall back to visitChildren.
	 */
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
