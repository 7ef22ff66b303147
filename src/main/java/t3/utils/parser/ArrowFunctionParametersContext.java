package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Arrow function parameters have two accessors: a single token of type 102, or a formal parameter
 * list. Callers check both, since either may be null.
 */
public class ArrowFunctionParametersContext extends ParserRuleContext {

    public TerminalNode getIdentifierToken() {
        // Token type 102 must match the lexer vocabulary. Null when no such token is a direct
        // child.
        return this.getToken(102, 0);
    }

    /**
     * Returns the first FormalParameterListContext child; null if absent.
     */
    public FormalParameterListContext getFormalParameterList() {
        return this.getRuleContext(FormalParameterListContext.class, 0);
    }

    /**
     * parent and invokingState go to ParserRuleContext unchanged.
     */
    public ArrowFunctionParametersContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        // Rule index 49 must stay in step with the parser's rule table.
        return 49;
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
     * Non-NodeVisitor visitors reach the token and the parameter list through visitChildren.
     */
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof NodeVisitor) {
            return ((NodeVisitor<?>) visitor).visitNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
