/*
 * Parse-tree node with ExprContext children and an optional AssignmentOperatorContext, made from
 * an existing ExprContext through copyContextFrom. enterRule and exitRule reach only a
 * NodeListener, and accept sends a NodeVisitor to its generic visitNode while other visitors fall
 * back to visiting the children.
 */
package t3.utils.parser;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class AssignmentOperatorExpressionContext extends ExprContext {

    public List getExprs() {
        return this.getRuleContexts(ExprContext.class);
    }

    /**
     * Index i counts ExprContext children only, so other children in between do not shift it, e.g.
     * getExpr(0) is the first expression.
     */
    public ExprContext getExpr(int i) {
        return this.getRuleContext(ExprContext.class, i);
    }

    /**
     * Null when the optional trailing AssignmentOperatorContext was not matched.
     */
    public AssignmentOperatorContext getAssignmentOperator() {
        return this.getRuleContext(AssignmentOperatorContext.class, 0);
    }

    public AssignmentOperatorExpressionContext(ExprContext ctx) {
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
