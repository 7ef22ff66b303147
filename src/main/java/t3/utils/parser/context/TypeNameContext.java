package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Node for rule 39 holding repeated NameContext and SignedNumberContext children.
 */
public class TypeNameContext extends ParserRuleContext {
	/**
	 * Returns a raw List; elements are NameContext in parse order, and the list is empty when
	 * none were matched.
	 */
	public List getNameList(){
		return getRuleContexts(t3.utils.parser.context.NameContext.class);
	}
	public NameContext getName(int i){
		// Returns null when i is past the last NameContext child, rather than throwing.
		return getRuleContext(t3.utils.parser.context.NameContext.class,i);
	}
	public TerminalNode getOpenParenToken(){return getToken(4, 0);}
	public List getSignedNumberList(){
		return getRuleContexts(t3.utils.parser.context.SignedNumberContext.class);
	}
	public SignedNumberContext getSignedNumber(int i){
		return getRuleContext(t3.utils.parser.context.SignedNumberContext.class,i);
	}
	public TerminalNode getCloseParenToken(){return getToken(5, 0);}
	public TerminalNode getCommaToken(){return getToken(6, 0);}
	public TypeNameContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 39; }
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
