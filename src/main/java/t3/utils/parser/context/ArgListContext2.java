package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Node for rule 53: a sequence of ParamListContext2 children, with type-6 tokens between them and
 * tokens 149 and 118 at the ends.
 */
public class ArgListContext2 extends ParserRuleContext {
	public TerminalNode getToken149(){return getToken(149, 0);}
	/**
	 * Raw List of ParamListContext2 in parse order; empty when there are no parameters.
	 */
	public List getParamLists(){
		return getRuleContexts(t3.utils.parser.context.ParamListContext2.class);
	}
	public ParamListContext2 getParamList(int i){
		return getRuleContext(t3.utils.parser.context.ParamListContext2.class,i);
	}
	public TerminalNode getToken118(){return getToken(118, 0);}
	/**
	 * Each type-6 token sits between ParamListContext2 children, so with n children there are at
	 * most n - 1 of them.
	 */
	public List getTokenList6(){
		return getTokens(6);
	}
	public TerminalNode getToken6(int i){
		return getToken(6, i);
	}
	public ArgListContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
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
