/*
 * Parse-tree node made from an existing ExprContext through copyContextFrom. Listener hooks fire
 * only for a NodeListener and do nothing for any other listener, while accept sends a NodeVisitor
 * to its single generic visitNode and lets any other visitor walk the children.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Expression alternative: an operand followed by an argument list.
 */
public class ArgumentsExpressionContext extends ExprContext {
    /**
     * Index 0 picks the first ExprContext child, and getArguments likewise the first
     * ArgumentsContext child.
     */
    public ExprContext getOperand() {
        return this.getRuleContext(ExprContext.class, 0);
    }

    public ArgumentsContext getArguments() {
        return this.getRuleContext(ArgumentsContext.class, 0);
    }

    public ArgumentsExpressionContext(ExprContext ctx) {
        this.copyContextFrom(ctx);
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) {
            ((NodeListener) listener).enterNode(this);
        }
    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) {
            ((NodeListener) listener).exitNode(this);
        }
    }

    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof NodeVisitor) {
            return ((NodeVisitor<?>) visitor).visitNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
