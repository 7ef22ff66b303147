/*
 * Computes the inclusive character range that a non-empty list of parse-tree source elements
 * covers in the source text, and tests a selection point against it, with the point's x and y used
 * as start and end offsets.
 */
package t3.utils.intellishell.command;

import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.RuleContext;
import org.eclipse.swt.graphics.Point;

import t3.utils.parser.SourceElementContext;

public class CommandSpan {
    public int startIndex;
    public int endIndex;
    private final List sourceElements;
    private final String source;

    public CommandSpan(List sourceElements, String source) {
        if (sourceElements.isEmpty()) throw new RuntimeException("Command span requires at least one source element to be created.");
        this.sourceElements = sourceElements;
        this.source = source;

        // A missing start token counts as offset 0 and a missing stop token as the last character;
        // elements at 5..9 and 12..20 give span 5..20.
        int minStartIdx = Integer.MAX_VALUE, maxEndIdx = Integer.MIN_VALUE;
        for (SourceElementContext context : (List<SourceElementContext>)sourceElements) {
            minStartIdx = Math.min(context.getStart() == null ? 0 : context.getStart().getStartIndex(), minStartIdx);
            maxEndIdx = Math.max(context.getStop() == null ? source.length() - 1 : context.getStop().getStopIndex(), maxEndIdx);
        }
        startIndex = minStartIdx;
        endIndex = maxEndIdx;
    }

    public List getSourceElements() { return sourceElements; }

    public boolean intersects(Point position) {
        // The +1 admits a caret right after the last character: span 5..20 intersects (21,21) but
        // not (22,22).
        return endIndex + 1 >= position.x && startIndex <= position.y;
    }

    public boolean isFollowedByNewline(Point position) {
        // Matches only an empty selection two characters past the end with a newline between; for
        // span 5..20, caret 22 matches when character 21 is a newline.
        return position.x == position.y && source.length() > 0 && endIndex < source.length()-1
                && endIndex + 1 + 1 == position.x && source.charAt(endIndex + 1) == '\n';
    }

    @Override public String toString() {
        return "CommandSpan{" + "startIdxInclusive=" + startIndex + ", endIdxInclusive=" + endIndex + ", sourceElementContexts=" + (List)sourceElements.stream().map(c -> ((RuleContext)c).getText()).collect(Collectors.toList()) + '}';
    }
}
