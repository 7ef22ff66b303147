/*
 * Parse-tree node holding PairContext2 children and tokens of type 6, which are read either as
 * whole lists or by position.
 */
package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ListContext2 extends ParserRuleContext{
	/**
	 * Returns a raw List, so callers cast each element to PairContext2. The list is empty, not
	 * null, when no pairs were parsed.
	 */
	public List getItems() {
		return getRuleContexts(PairContext2.class);
	}
	public PairContext2 getItem(int i) {
		return getRuleContext(PairContext2.class,i);
	}
	public List getCommaTokens(){
		return getTokens(6);
	}
	/**
	 * position counts only tokens of type 6, so getCommaToken(0) is the first such token even when
	 * pairs precede it. A position out of range gives null.
	 */
	public TerminalNode getCommaToken(int position){
		return getToken(6, position);
	}
	public ListContext2(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override public int getRuleIndex() { return 98; }

	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParserListener ) ((ParserListener)listener).exit(this);
	}

	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ParserVisitor ) return ((ParserVisitor)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
