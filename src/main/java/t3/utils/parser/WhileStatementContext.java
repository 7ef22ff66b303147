package t3.utils.parser;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Labelled alternative of IterationStatementContext, built by copying the base context; the token, expression sequence
 * and statement getters each return null when that child is absent.
 */
public class WhileStatementContext extends IterationStatementContext {
    /**
     * Token type 75 is a lexer vocabulary number, and renumbering the grammar breaks this lookup.
     * Only the first such token directly under this node is returned.
     */
    public TerminalNode getWhileToken() { return this.getToken(75, 0); }
    public ExprListContext getExpressionSequence() { return this.getRuleContext(ExprListContext.class, 0); }
    public StatementContext getStatement() { return this.getRuleContext(StatementContext.class, 0); }
    /**
     * Must copy from the base context so the parent and token span survive when the parser
     * replaces the generic node with this alternative.
     */
    public WhileStatementContext(IterationStatementContext ctx) { this.copyFrom(ctx); }
    /**
     * Only NodeListener implementations get entry and exit callbacks. Any other listener type gets
     * nothing for this node.
     */
    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).enterNode(this);
    }
    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof NodeListener) ((NodeListener) listener).exitNode(this);
    }
    /**
     * A visitor that is not a NodeVisitor falls back to visitChildren, so the expression and
     * statement are still walked.
     */
    public Object accept(ParseTreeVisitor visitor) {
        if (visitor instanceof NodeVisitor) return ((NodeVisitor) visitor).visitNode(this);
        else return visitor.visitChildren(this);
    }
}
