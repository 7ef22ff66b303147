package t3.utils.parser.context;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Node for rule index 71 holding one ExprContext and one ColumnDefContext. Both getters return
 * the first child of that class, or null when that child is absent.
 */
public class ModuleArgumentContext extends ParserRuleContext {
	/**
	 * This also matches ExprContext subclasses, so an alternative node such as InExpressionContext
	 * is returned as well.
	 */
	public ExprContext getExpr() {
		return getRuleContext(ExprContext.class, 0);
	}

	public ColumnDefContext getColumnDef() {
		return getRuleContext(ColumnDefContext.class, 0);
	}

	public ModuleArgumentContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}

	@Override
	public int getRuleIndex() {
		return 71;
	}

	@Override
	public void enterRule(ParseTreeListener listener) {
		// Listeners that are not a ParserListener get no enter or exit call for this node.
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
		// Other visitors fall back to visitChildren and its aggregated result.
		if (visitor instanceof ParserVisitor)
			return ((ParserVisitor<? extends T>) visitor)
					.visitNode(this);
		else
			return visitor.visitChildren(this);
	}
}
