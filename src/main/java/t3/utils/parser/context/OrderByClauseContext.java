package t3.utils.parser.context;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class OrderByClauseContext extends ParserRuleContext {
	/**
	 * Terms come back in source order. The list is empty, not null, when there are none.
	 */
	public List<OrderingTermContext> getOrderingTerms() { return getRuleContexts(OrderingTermContext.class); }

	public OrderByClauseContext(ParserRuleContext parent, int invokingState) { super(parent, invokingState); }

	@Override public int getRuleIndex() { return 56; }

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
