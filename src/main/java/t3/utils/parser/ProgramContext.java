/*
 * Top-level node that holds the source elements and the end-of-input token; its rule index is 0,
 * and walk callbacks go only to NodeListener and NodeVisitor.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ProgramContext extends ParserRuleContext {
	// -1 is the end-of-input token type
	public TerminalNode getEof() { return getToken(-1, 0); }
	public SourceElementsContext getSourceElements() {
		// Null when no SourceElementsContext child exists.
		return getRuleContext(SourceElementsContext.class,0);
	}
	public ProgramContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Fixed rule index reported to the ANTLR runtime for this node type.
	 */
	@Override public int getRuleIndex() { return 0; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).enterNode(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof NodeListener ) ((NodeListener)listener).exitNode(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof NodeVisitor ) return ((NodeVisitor<? extends T>)visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
