/*
 * Collects static helpers that turn parse-tree nodes back into text or pull out their parts.
 * flattenTokens rebuilds a node's text from its tokens. getSourceText prefers slicing the original
 * source by token character offsets, falling back to flattenTokens when those offsets fail its
 * check. The remaining helpers measure ancestry depth, list the items of call, array and
 * object-literal nodes, and pair object properties with their value text.
 */
package t3.utils.parser;

import com.google.common.collect.Lists;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.StringEscapeUtils;
import org.pmw.tinylog.Logger;

public class ParseTreeUtils {

    public static String flattenTokens(final ParserRuleContext ctx, final boolean keepTokens) {
        // The deque works as a stack: children are pushed in order and popped from the end, so
        // tokens are collected last-first and reversed at the end. For example, children [X(x1,
        // x2), y] pop as y, x2, x1, and the reversal gives "x1 x2 y".
        Deque<ParseTree> buffer = new ArrayDeque<>();
        for (ParseTree pt : ctx.children) buffer.addLast(pt);
        List<String> tokens = new ArrayList<>();
        while (!buffer.isEmpty()) {
            final ParseTree parseTree = buffer.removeLast();
            if (parseTree == null) continue;
            else if (parseTree instanceof UnaryMinusContext) tokens.add("-" + flattenTokens(((UnaryMinusContext) parseTree).getOperand(), false));
            else if (parseTree instanceof NumericLiteralContext) tokens.add(parseTree.getText());
            else if (parseTree instanceof TerminalNode) tokens.add(((TerminalNode) parseTree).getSymbol().getText());
            else if (parseTree instanceof BitNotExpressionContext) {
                // The nested call passes false, so a BitNot inside a BitNot is not quoted twice.
                // Only the outer one is wrapped in escaped quotes when keepTokens is set.
                final String buildString = flattenTokens((ParserRuleContext) parseTree, false);
                if (keepTokens) tokens.add("\"" + StringEscapeUtils.escapeEcmaScript(buildString) + "\"");
                else tokens.add(buildString);
            } else if (parseTree instanceof ParserRuleContext) {
                ParserRuleContext prc = (ParserRuleContext) parseTree;
                // A rule node with no children adds nothing to the output, only a warning.
                if (prc.children == null) Logger.warn(prc.getText());
                else for (ParseTree pt : prc.children) buffer.addLast(pt);
            } else Logger.warn(parseTree.getText());
        }
        // Tokens are joined with single spaces, so source "a+b" comes back as "a + b" rather than
        // matching the source exactly.
        final String reconstituted = String.join(" ", Lists.reverse(tokens));
        Logger.debug(ctx.getText() + " --> " + reconstituted);
        return reconstituted;
    }

    public static String getSourceText(final ParserRuleContext ctx, final String source) {
        // Start and stop are character offsets into the source, and the stop is inclusive. Start 4
        // and stop 9 therefore give substring(4, 10), which is six characters.
        int startIndex = ctx.getStart().getStartIndex();
        int stopIndex = ctx.getStop().getStopIndex();
        if (startIndex < 0 || stopIndex < 0 || stopIndex < startIndex || stopIndex > source.length()) {
            Logger.warn("Subindexing failed. Using contextToString()");
            return flattenTokens(ctx, true);
        }
        return source.substring(startIndex, stopIndex + 1);
    }

    public static int depthOf(final ParserRuleContext p_ctx) {
        int result = 0;
        // Counts the node itself and each ancestor, so a root gives 1 and a null argument gives 0.
        for (ParserRuleContext ctx = p_ctx; ctx != null; ctx = ctx.getParent()) result++;
        return result;
    }

    public static List getListItems(final ArgumentsExpressionContext ctx) {
        return ctx.getArguments().getChildNodes();
    }

    public static List getEnclosedItems(final ArrayLiteralExpressionContext ctx) {
        final ElementListContext fc = ctx.getArrayLiteral().getElementList();
        // A function expression with no ElementListContext gives an empty list rather than null.
        return fc != null ? fc.getParams() : Collections.emptyList();
    }

    /**
     * Keeps only the PropertyExpressionAssignmentContext parts; any other property part is dropped without a log
     * message.
     */
    public static List getGetterSetters(final ObjectLiteralExpressionContext ctx) {
        final List<PropertyAssignmentContext> sll = ctx.getObjectLiteral().getPropertyAssignments();
        return sll == null ? Collections.emptyList() : sll.stream()
                .map(PropertyAssignmentContext::getRuleContext)
                .filter(PropertyExpressionAssignmentContext.class::isInstance)
                .map(PropertyExpressionAssignmentContext.class::cast)
                .collect(Collectors.toList());
    }

    /**
     * Pairs each PropertyExpressionAssignmentContext property with the raw source text of its value. Any other property
     * part is only logged and left out of the result.
     */
    public static List getPropertyEntries(final ObjectLiteralExpressionContext ctx, final String source) {
        final List sll = ctx.getObjectLiteral().getPropertyAssignments();
        if (sll == null) return Collections.emptyList();
        final List result = new ArrayList(sll.size());
        for (int i = 0; i < sll.size(); i++) {
            RuleContext rc = ((PropertyAssignmentContext) sll.get(i)).getRuleContext();
            // A skipped property still counts in i, so the value text of the property before it
            // runs up to the skipped property's start.
            if (!(rc instanceof PropertyExpressionAssignmentContext)) {
                Logger.warn("Getter / Setter properties ignored");
            } else {
                final PropertyExpressionAssignmentContext ac = (PropertyExpressionAssignmentContext) rc;
                // For the last property, the end is the object literal expression's own stop
                // token, which the substring then excludes.
                final boolean lt = (i + 1 >= sll.size());
                final int stopIndex = lt ? ctx.getStop().getStopIndex() : ((PropertyAssignmentContext) sll.get(i + 1)).getStart().getStartIndex();
                // The second child is cast to a token, and the value starts just after it. In "{a:
                // 1, b: 2}" at offset 0, the first value runs from after ':' at 2 up to b at 7,
                // giving " 1, ". The last runs from after ':' at 8 up to '}' at 11, giving " 2".
                final int startIndex = ((TerminalNode) ac.getChild(1)).getSymbol().getStopIndex();
                final String substring = source.substring(startIndex + 1, stopIndex);
                final PropertyEntry entry = new PropertyEntry(ac, substring);
                result.add(entry);
            }
        }
        return result;
    }

}
