/*
 * Expression node for a void operator applied to one operand expression. It is built from an
 * existing ExprContext and dispatches listener and visitor calls to the overloads typed for it.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class VoidExpressionContext extends ExprContext {
    public TerminalNode getVoidToken() { return this.getToken(71, 0); }
    public ExprContext getExpression() { return this.getRuleContext(ExprContext.class, 0); }

    /**
     * copyFrom takes over ctx's parent, invoking state, start and stop tokens and children;
     * getRuleIndex is inherited, since this class does not override it.
     */
    public VoidExpressionContext(ExprContext ctx) { this.copyFrom(ctx); }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).enterNode(this);
    }
    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).exitNode(this);
    }
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof NodeVisitor) return ((NodeVisitor) visitor).visitNode(this);
        else return visitor.visitChildren(this);
    }
}
