package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class JoinOperatorContext extends ParserRuleContext {
	/**
	 * Each token getter is independent and searches only direct children. A null result means that
	 * token type is absent, so test each one.
	 */
	public TerminalNode getNaturalToken() { return getToken(102, 0); }
	public TerminalNode getLeftToken() { return getToken(98, 0); }
	public TerminalNode getInnerToken() { return getToken(89, 0); }
	public TerminalNode getCrossToken() { return getToken(53, 0); }

	public JoinOperatorContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override public int getRuleIndex() { return 63; }

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener) ((ParserListener) listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener) ((ParserListener) listener).exit(this);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// Other visitors only walk the children.
		if (visitor instanceof ParserVisitor) return ((ParserVisitor<? extends T>) visitor).visitNode(this);
		else return visitor.visitChildren(this);
	}
}
