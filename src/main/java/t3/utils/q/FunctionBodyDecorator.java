/*
 * Walks the parse tree of JavaScript source to find one function expression, the one assigned in a
 * top-level var statement, and rewrites its body text. The prefix goes at the start of the body,
 * and the suffix goes at the end and also before each of that function's own return statements.
 * The enter and exit listeners record the body's character range and the ranges of its direct
 * returns into shared fields. buildDecoratedSource must run after the walk, because it splices
 * text from those ranges. Nested functions are tracked by depth, so their returns are left alone.
 */
package t3.utils.q;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.parser.VariableStatementContext;
import t3.utils.parser.ReturnStatementContext;
import t3.utils.parser.StatementContext;
import t3.utils.parser.ParseTreeUtils;
import t3.utils.parser.ProgramContext;
import t3.utils.parser.FunctionExpressionContext;
import t3.utils.parser.FunctionDeclarationContext;
import t3.utils.parser.RuleListenerAdapter;
import t3.utils.parser.VariableDeclarationContext;
import t3.utils.parser.SourceElementContext;
import t3.utils.parser.SourceElementsContext;
import t3.utils.parser.VariableDeclarationListContext;

public class FunctionBodyDecorator extends RuleListenerAdapter {

    /**
     * Inclusive character indexes of the function body in source; -1 means no function has matched
     * yet.
     */
    protected int functionStart = -1, functionEnd = -1;
    protected String source;
    protected String prefix, suffix;

    /**
     * depth counts the function expressions and declarations currently entered; functionDepth is
     * the depth of the matched function while inside it, and -1 otherwise.
     */
    protected int depth = 0, functionDepth = -1;

    /**
     * Inclusive (start, stop) character indexes of the matched function's return statements,
     * filled during the walk.
     */
    protected List<Pair<Integer, Integer>> statementRanges = new ArrayList<>();

    public FunctionBodyDecorator(String source, String prefix, String suffix) {
        this.source = source;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * Puts the suffix ahead of a return statement inside a new block, so the suffix code also runs
     * on early returns. The braces keep the pair a single statement after an unbraced if or else.
     */
    protected String wrapStatement(String statement) {
        return "{ " + suffix + " " + statement + " }";
    }

    // chain of context types, from the root down, that marks the function to decorate
    private static final List<Class> CONTEXT_CHAIN = new ArrayList<>();
    static {
        CONTEXT_CHAIN.add(ProgramContext.class);
        CONTEXT_CHAIN.add(SourceElementsContext.class);
        CONTEXT_CHAIN.add(SourceElementContext.class);
        CONTEXT_CHAIN.add(StatementContext.class);
        CONTEXT_CHAIN.add(VariableStatementContext.class);
        CONTEXT_CHAIN.add(VariableDeclarationListContext.class);
        CONTEXT_CHAIN.add(VariableDeclarationContext.class);
        CONTEXT_CHAIN.add(FunctionExpressionContext.class);
    }

    /**
     * Compares the node and its ancestors against path, reading path from its last entry upward;
     * classes must be exactly equal, and a chain shorter than path fails.
     */
    private static boolean matchesPath(ParserRuleContext node, List<Class> path) {
        ParserRuleContext current = node;
        for (int i = path.size() - 1; i >= 0; --i) {
            if (current == null)
                return false;
            Class cls = path.get(i);
            if (!current.getClass().equals(cls))
                return false;
            current = current.getParent();
        }
        return true;
    }

    @Override
    public void enterNode(FunctionExpressionContext ctx) {
        ++depth;
        // Only the first match is the map function; a later one would move the recorded range.
        if (functionStart < 0 && matchesPath(ctx, CONTEXT_CHAIN)) {
            // Remember the nesting level, so only returns at this same level are wrapped and those
            // of inner functions are not.
            functionDepth = depth;
            functionStart = ctx.getFunctionBody().getStart().getStartIndex();
            functionEnd = ctx.getFunctionBody().getStop().getStopIndex();
            Logger.debug("start: " + functionStart + " stop: " + functionEnd + " total: " + source.length() + "\nfunctionBody: " + ParseTreeUtils.getSourceText(ctx.getFunctionBody() , source));
        }
    }

    @Override
    public void exitNode(FunctionExpressionContext ctx) {
        // Leaving the matched function, so returns found later no longer belong to it.
        if (depth == functionDepth)
            functionDepth = -1;
        --depth;
    }

    @Override
    public void enterNode(FunctionDeclarationContext ctx) {
        ++depth;
    }

    @Override
    public void exitNode(FunctionDeclarationContext ctx) {
        --depth;
    }

    @Override
    public void enterNode(ReturnStatementContext ctx) {
        // Equal depth means the return sits directly in the matched function, outside any nested
        // function.
        if (depth == functionDepth) {
            final int s = ctx.getStart().getStartIndex();
            final int e = ctx.getStop().getStopIndex();
            statementRanges.add(new Pair<>(s, e));
            Logger.debug("start: " + s + " stop: " + e + " total: " + source.length() + "\nstatement: " + ParseTreeUtils.getSourceText(ctx, source));
        }
    }

    public String buildDecoratedSource() {
        // Unless the walk matched a function, the result is null.
        if (this.functionStart > 0 && functionEnd > 0) {
            StringBuilder ret = new StringBuilder();
            // copy preamble
            ret.append(source, 0, functionStart);
            if (prefix != null)
                ret.append(prefix);
            // The cursor only moves forward, so ranges must be in source order. For example, a
            // body spanning 18..40 with one return at 25..33 copies 18..24, then the wrapped
            // 25..33, then 34..40.
            statementRanges.sort(Comparator.comparing(Pair::getFirst));
            int srcCursor = functionStart;
            for (Pair<Integer, Integer> p : statementRanges) {
                ret.append(source, srcCursor, p.getFirst());
                ret.append(wrapStatement(source.substring(p.getFirst(), p.getSecond() + 1))); // ranges are inclusive at this point
                srcCursor = p.getSecond() + 1;
            }
            ret.append(source, srcCursor, functionEnd + 1);
            if (suffix != null)
                ret.append(suffix);
            ret.append(source.substring(functionEnd + 1));
            Logger.debug("Decorated source:\n" + ret.toString());
            return ret.toString();
        }
        return null;
    }
}
