package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Two accessors cover the body: an ExprContext or a FunctionBodyContext. Callers check both, since
 * either may be null.
 */
public class ArrowFunctionBodyContext extends ParserRuleContext {

    /**
     * First ExprContext child only; null if absent.
     */
    public ExprContext getExpr() {
        return this.getRuleContext(ExprContext.class, 0);
    }

    /**
     * The first FunctionBodyContext child, or null.
     */
    public FunctionBodyContext getFunctionBody() {
        return this.getRuleContext(FunctionBodyContext.class, 0);
    }

    /**
     * parent and invokingState pass to ParserRuleContext unchanged.
     */
    public ArrowFunctionBodyContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        // Rule index 50 must match the parser's rule numbering.
        return 50;
    }

    /**
     * Shares the generic enterNode/exitNode hooks with other contexts.
     */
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

    /**
     * Non-NodeVisitor visitors reach the expression or function body through visitChildren. A
     * NodeVisitor only sees this node unless visitNode recurses.
     */
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof NodeVisitor) {
            return ((NodeVisitor<?>) visitor).visitNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
