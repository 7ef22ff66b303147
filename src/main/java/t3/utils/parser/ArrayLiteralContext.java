package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule context for an array literal. Its only accessor exposes the element list, which may be
 * absent.
 */
public class ArrayLiteralContext extends ParserRuleContext {

    /**
     * Returns only the first ElementListContext child, or null when there is none.
     */
    public ElementListContext getElementList() {
        return this.getRuleContext(ElementListContext.class, 0);
    }

    /**
     * parent and invokingState go to ParserRuleContext unchanged; the parser supplies both.
     */
    public ArrayLiteralContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        // Rule index 39 must stay in step with the parser's rule table. Rule-name lookups and
        // error messages depend on it.
        return 39;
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

    /**
     * With a NodeVisitor, children are walked only if visitNode does so itself. Any other visitor
     * descends into the element list through visitChildren.
     */
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof NodeVisitor) {
            return ((NodeVisitor<?>) visitor).visitNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
