package t3.utils.parser;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Node for rule index 16; it has the same child getters as WhileStatementContext but looks up token type
 * 79 and is built directly from a parent context, not copied.
 */
public class WithStatementContext extends ParserRuleContext {
    /**
     * Token type 79 is a lexer vocabulary number; renumbering after the grammar is regenerated
     * silently breaks this lookup.
     */
    public TerminalNode getWithToken() { return this.getToken(79, 0); }
    /**
     * Lookup is by class among direct children, so only the first ExprListContext or
     * StatementContext is returned. A nested one deeper in the tree is not.
     */
    public ExprListContext getExpressionSequence() { return this.getRuleContext(ExprListContext.class, 0); }
    public StatementContext getStatement() { return this.getRuleContext(StatementContext.class, 0); }
    /**
     * Taking parent and invokingState ties this node into the tree, so error recovery and
     * getParent work as they do for the other nodes.
     */
    public WithStatementContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * WhileStatementContext takes its index from IterationStatementContext. This class sets its
     * own, so index 16 must match the parser's rule table.
     */
    @Override
    public int getRuleIndex() { return 16; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).enterNode(this);
    }
    /**
     * Listeners that are not NodeListener get no exit callback.
     */
    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).exitNode(this);
    }
    /**
     * A visitor that is not a NodeVisitor falls back to visitChildren and still reaches the
     * children.
     */
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof NodeVisitor) return ((NodeVisitor) visitor).visitNode(this);
        else return visitor.visitChildren(this);
    }
}
