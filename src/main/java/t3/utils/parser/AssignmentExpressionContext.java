/*
 * Parse-tree node holding several ExprContext children, made from an existing ExprContext through
 * copyContextFrom. Only a NodeListener hears enter and exit; accept hands a NodeVisitor to
 * visitNode and lets other visitors walk the children.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class AssignmentExpressionContext extends ExprContext {

    /**
     * Every ExprContext child in order, as a raw List; getExpr(i) picks one by index, e.g.
     * getExpr(1) is the second.
     */
    public List getExprs() {
        return this.getRuleContexts(ExprContext.class);
    }

    public ExprContext getExpr(int i) {
        return this.getRuleContext(ExprContext.class, i);
    }

    public AssignmentExpressionContext(ExprContext ctx) {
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
