/*
 * Walks a parse tree and records each top-level source element as a ParsedStatement. It counts the
 * nesting of source elements, so nested statements are skipped. The strict flag starts from global
 * and, once a literal with a flag has been entered, stays true for the rest of the walk.
 */
package t3.utils.intellishell.command;

import java.util.List;

import t3.utils.parser.LiteralExpressionContext;
import t3.utils.parser.RuleListenerAdapter;
import t3.utils.parser.SourceElementContext;

final class StatementCollector extends RuleListenerAdapter {

    private int depth = 0;

    /**
     * Sticky: once set, it is never cleared. A statement is recorded when it is entered, before
     * the literals inside it, so a flagged literal only affects the statements that come after it.
     */
    private boolean hasFlaggedLiteral;

    final boolean global;

    final List collected;

    StatementCollector(final boolean global, final List collected) {
        this.global = global;
        this.collected = collected;
        hasFlaggedLiteral = global;
    }

    @Override
    public void enterNode(final LiteralExpressionContext ctx) {
        if (ctx.getLiteral().getFlag() != null) {
            hasFlaggedLiteral = true;
        }
    }

    @Override
    public void enterNode(final SourceElementContext ctx) {
        // Incremented on entry and decremented on exit, so depth 1 means a source element that has
        // no enclosing source element.
        depth++;
        // only top-level statements are collected
        if (depth == 1) {
            collected.add(new ParsedStatement(hasFlaggedLiteral, ctx));
        }
    }

    @Override
    public void exitNode(final SourceElementContext ctx) {
        depth--;
    }
}
