package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Node for rule 53: a sequence of CommonTableExpressionContext children, with type-6 tokens between them and
 * tokens 149 and 118 at the ends.
 */
public class WithClauseContext extends ParserRuleContext {
	/**
	 * Only the first direct token 149 is returned; nested clauses keep their own.
	 */
	public TerminalNode getWithToken(){return getToken(149, 0);}
	/**
	 * Raw List of CommonTableExpressionContext in parse order; empty when there are none.
	 */
	public List getCommonTableExpressions(){
		return getRuleContexts(t3.utils.parser.context.CommonTableExpressionContext.class);
	}
	/**
	 * Null when i is past the last CommonTableExpressionContext child.
	 */
	public CommonTableExpressionContext getCommonTableExpression(int i){
		return getRuleContext(t3.utils.parser.context.CommonTableExpressionContext.class,i);
	}
	/**
	 * Looked up on its own, so it is null when absent even if getWithToken returns a node.
	 */
	public TerminalNode getRecursiveToken(){return getToken(118, 0);}
	/**
	 * Each type-6 token sits between CommonTableExpressionContext children, so with n children there are at
	 * most n - 1 of them.
	 */
	public List getCommaTokens(){
		return getTokens(6);
	}
	/**
	 * Null when i is past the last type-6 token.
	 */
	public TerminalNode getCommaToken(int i){
		return getToken(6, i);
	}
	public WithClauseContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Must match this rule's slot in the parser tables.
	 */
	@Override public int getRuleIndex() { return 53; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof ParserVisitor<?> ) return ((ParserVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
