/*
 * Parse-tree node made from an existing ExprContext through copyContextFrom, whose getters return
 * its first ArrowFunctionParametersContext and first ArrowFunctionBodyContext children. enterRule
 * and exitRule notify only a NodeListener and ignore other listeners, and accept routes a
 * NodeVisitor to visitNode while any other visitor falls back to visitChildren.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ArrowFunctionExpressionContext extends ExprContext {

    public ArrowFunctionParametersContext getArrowFunctionParameters() {
        return this.getRuleContext(ArrowFunctionParametersContext.class, 0);
    }

    public ArrowFunctionBodyContext getArrowFunctionBody() {
        return this.getRuleContext(ArrowFunctionBodyContext.class, 0);
    }

    public ArrowFunctionExpressionContext(ExprContext ctx) {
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
