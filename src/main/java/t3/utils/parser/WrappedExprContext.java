/*
 * Parse-tree node made from an existing ExprContext through copyContextFrom, exposing its first
 * ArrayLiteralContext child. Its listener hooks notify only a NodeListener and do nothing
 * otherwise, and accept gives a NodeVisitor the generic visitNode while any other visitor just
 * walks the children.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class WrappedExprContext extends ExprContext {

    /**
     * Null when no ArrayLiteralContext child is present.
     */
    public ArrayLiteralContext getArrayLiteral() {
        return this.getRuleContext(ArrayLiteralContext.class, 0);
    }

    public WrappedExprContext(ExprContext ctx) {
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
