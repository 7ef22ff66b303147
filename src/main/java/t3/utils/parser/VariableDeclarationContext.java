/*
 * Parse-tree node for one variable declaration. It exposes the declared identifier token and
 * optional array-literal, object-literal or expression children, and it forwards listener and
 * visitor callbacks to the NodeListener and NodeVisitor overloads that take this type.
 */
package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class VariableDeclarationContext extends ParserRuleContext {
    /**
     * Returns the first child token whose type is 102, or null when there is none.
     */
    public TerminalNode getIdentifierToken() { return this.getToken(102, 0); }
    public ArrayLiteralContext getArrayLiteral() { return this.getRuleContext(ArrayLiteralContext.class, 0); }
    /**
     * An absent child comes back as null.
     */
    public ObjectLiteralContext getObjectLiteral() { return this.getRuleContext(ObjectLiteralContext.class, 0); }
    public ExprContext getExpression() { return this.getRuleContext(ExprContext.class, 0); }
    public VariableDeclarationContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() { return 7; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).enterNode(this);
    }
    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).exitNode(this);
    }
    /**
     * A NodeVisitor gets visitNode(this) and its return value; any other visitor falls back to
     * visitChildren, so the typed callback is skipped.
     */
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof NodeVisitor) return ((NodeVisitor) visitor).visitNode(this);
        else return visitor.visitChildren(this);
    }
}
