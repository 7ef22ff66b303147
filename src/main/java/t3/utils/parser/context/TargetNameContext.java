/*
 * Represents one parse-tree node for the rule with index 99, exposing three getters for token
 * types 170, 171 and 172. Each getter returns the first child of its type or null. Listener and
 * visitor dispatch goes only to ParserListener and ParserVisitor.
 */
package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TargetNameContext extends ParserRuleContext {
	public TerminalNode getTerminal170() {
		// The numeric names stand as written; each of the three getters calls getToken(type, 0),
		// so a type absent from the children yields null rather than an exception.
		return getToken(170, 0);
	}

	public TerminalNode getTerminal171() {
		return getToken(171, 0);
	}

	public TerminalNode getTerminal172() {
		return getToken(172, 0);
	}

	public TargetNameContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		// The fixed 99 links this node to its grammar rule for ANTLR's rule-name lookup.
		return 99;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener)
			((ParserListener) listener).enter(this);
	}

	@Override
	public void exitRule(ParseTreeListener listener) {
		if (listener instanceof ParserListener)
			((ParserListener) listener).exit(this);
	}

	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if (visitor instanceof ParserVisitor)
			return ((ParserVisitor<? extends T>) visitor)
					.visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
