/*
 * Builds chains of name segments for a dotted access expression up to an editor caret. Each
 * segment keeps its text, its source start offset and a link to the segment on its left, so a
 * chain is held by its last segment and walked toward the root through parents. Chains come from a
 * backward scan of raw text (parseDotted), a backward scan of a token stream (fromTokens), or the
 * parse tree through fromContext. fromContext recurses into operands, so each left-hand expression
 * is resolved before the segment on its right is attached.
 */
package t3.utils.completion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.IntPredicate;

import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNode;

import t3.utils.parser.ArgumentsContext;
import t3.utils.parser.ReservedWordContext;
import t3.utils.parser.ArgumentsExpressionContext;
import t3.utils.parser.MemberIndexExpressionContext;
import t3.utils.parser.ExprListContext;
import t3.utils.parser.LiteralExpressionContext;
import t3.utils.parser.IdentifierExpressionContext;
import t3.utils.parser.KeywordContext;
import t3.utils.parser.MemberDotExpressionContext;
import t3.utils.parser.IdentifierNameContext;

public class NameSegment {

    private String name;
    private int startIndex;
    /**
     * The segment to the left in the chain; null marks the root.
     */
    private NameSegment parent;

    /**
     * Creates a new NameSegment instance
     *
     * @param name
     * @param startIndex
     * @param parent
     */
    public NameSegment(String name, int startIndex, NameSegment parent) {
        this.name = name;
        this.startIndex = startIndex;
        this.parent = parent;
    }

    /**
     * gets the name of the token
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * gets the start source index for the token
     *
     * @return start index
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * gets the parent segment
     *
     * @return parent segment
     */
    public NameSegment getParent() {
        return parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * A segment is valid only if every ancestor is valid. UnresolvedSegment returns false, so any
     * segment chained after an unresolved literal is invalid too.
     */
    public boolean isValid() {
        NameSegment up = getParent();
        return up == null || up.isValid();
    }

    /**
     * gets the root segment
     *
     * @return root segment
     */
    public NameSegment getRoot() {
        NameSegment rt = this;
        while (rt.getParent() != null) {
            rt = rt.getParent();
        }
        return rt;
    }
    /**
     * gets the segment path
     *
     * @return segment path
     */
    public List<NameSegment> getPath() {
        // Each ancestor is inserted at index 0, so the read-only list runs from the root to this
        // segment; called on c of a.b.c it gives [a, b, c].
        List<NameSegment> list = new Stack<>();
        NameSegment node = this;
        list.add(0, node);
        while (node.getParent() != null) {
            node = node.getParent();
            list.add(0, node);
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Makes a new copy of the current segment
     *
     * @return copy segment
     */
    public NameSegment copyNode() {
        // Always builds an IdentifierSegment, whatever the runtime class, so arguments or index
        // expressions are not carried over. The copy points at the same parent object.
        String name = getName();
        int startIndex = getStartIndex();
        NameSegment up = getParent();
        return new IdentifierSegment(name, startIndex, up);
    }

    /**
     * Accepts any character Java allows in an identifier, digits included, because
     * isJavaIdentifierPart covers them.
     */
    private static final IntPredicate identifierChar = ( i ) -> Character.isJavaIdentifierStart(i) || Character.isJavaIdentifierPart(i);
    /**
     * Creates a segment chain by parsing the dotted name sequence at the end of the given text
     *
     * @param text
     * @param offset
     * @return last segment of the chain
     */
    public static NameSegment parseDotted(String text, int offset) {
        IdentifierSegment ans = null;

        // startAt holds the source offset of the name being collected, or -1 after a name is
        // stored. Because it starts at offset, a trailing dot stores an empty name at offset, so
        // "foo." gives foo followed by an empty segment.
        int startAt = offset;
        StringBuilder sb = new StringBuilder();
        Map map = new HashMap();
        final int start = Character.codePointAt(".", 0);
        for (int lc = text.length() - 1; lc >= 0; lc--) {
            final int i = text.codePointAt(lc);
            // Whitespace is skipped without ending the current name, so "a b" is collected as the
            // single name "ab".
            if (!Character.isWhitespace(i)) {
                if (identifierChar.test(i)) {
                    sb.insert(0, Character.toChars(i));
                    // Maps the character index to a source offset, assuming the text ends at
                    // offset. For "foo.ba" with offset 106, 'b' at index 4 gets 106-(6-4)=104, and
                    // the scan ends with foo at 100 and ba at 104.
                    startAt = offset - (text.length() - lc);
                } else {
                    // Stores the pending name. Since startAt is then -1, a second dot in a row
                    // stores nothing, so "a..b" still chains a to b.
                    if (startAt >= 0) {
                        String nmz = sb.toString();
                        map.put(startAt, nmz);
                        startAt = -1;
                        sb = new StringBuilder();
                    }
                    // Only a dot lets the scan continue; any other non-identifier character ends
                    // the expression.
                    if (i != start) {
                        break;
                    }
                }
            }
        }
        // Stores the name that reached the start of the text. Empty text with a non-negative
        // offset yields one empty segment at offset.
        if (startAt >= 0) {
            String nmz = sb.toString();
            map.put(startAt, nmz);
        }
        // Sorting the offsets puts the leftmost name first, so each new segment takes the previous
        // one as its parent. The rightmost segment is returned, or null if nothing was stored.
        List keys = new ArrayList(map.keySet());
        Collections.sort(keys);
        for (Object offs : keys) {
            String str = (String) map.get(offs);
            ans = new IdentifierSegment(str, (Integer) offs, ans);
        }
        return ans;

    }

    /**
     * Token-based counterpart of parseDotted. It walks backward from startToken, cutting each
     * token's text at offset with ParseUtils.textBefore, and builds the chain the same way from
     * the collected start offsets.
     */
    public static NameSegment fromTokens(CommonTokenStream tokenStream, Token startToken, int offset) {

        IdentifierSegment ans = null;

        int startAt = offset;
        StringBuilder sb = new StringBuilder();
        Map map = new HashMap();

        tokens
                :
        for (int i = startToken.getTokenIndex(); i >= 0; i--) {
            final Token token = tokenStream.get(i);
            final String t = ParseUtils.textBefore(token, offset);

            // Tokens of type 105 are passed over entirely, neither joining nor ending a name.
            if (token.getType() == 105) {
                continue;
            }

            // An empty string also passes allMatch, so a token starting at or after offset adds no
            // text but still moves startAt to its start index. Text is appended here, not
            // prepended as in parseDotted.
            if (t.chars().allMatch(identifierChar)) {
                sb.append(t);
                startAt = token.getStartIndex();
            } else {
                if (startAt >= 0) {
                    String nmz = sb.toString();
                    map.put(startAt, nmz);
                    startAt = -1;
                    sb = new StringBuilder();
                }
                // A dot goes on to the next earlier token; any other text ends the scan.
                switch (t) {
                    case ".":
                        continue tokens;
                    default:
                        break tokens;
                }
            }
        }
        if (startAt >= 0) {
            String nmz = sb.toString();
            map.put(startAt, nmz);
        }
        List keys = new ArrayList(map.keySet());
        Collections.sort(keys);
        for (Object offs : keys) {
            String str = (String) map.get(offs);
            ans = new IdentifierSegment(str, (Integer) offs, ans);
        }
        return ans;

    }

    /**
     * A null result means the context is not, and does not sit under, a supported expression kind.
     */
    public static NameSegment fromContext(ParserRuleContext ctx, int caret) {
        return resolveAt(ctx, caret);
    }

    /**
     * Name-level nodes defer to their parent expression. Any context kind not listed returns null,
     * which also makes every chain built on it null.
     */
    private static NameSegment resolveAt(ParserRuleContext ctx, int caret) {
        NameSegment seg = null;
        if (ctx instanceof IdentifierNameContext) {
            seg = resolveAt(ctx.getParent(), caret);
        } else if (ctx instanceof KeywordContext) {
            seg = resolveAt(ctx.getParent(), caret);
        } else if (ctx instanceof ReservedWordContext) {
            seg = resolveAt(ctx.getParent(), caret);
        } else if (ctx instanceof IdentifierExpressionContext) {
            seg = fromIdentifier((IdentifierExpressionContext) ctx, caret);
        } else if (ctx instanceof MemberDotExpressionContext) {
            seg = fromMemberAccess((MemberDotExpressionContext) ctx, caret);
        } else if (ctx instanceof ArgumentsExpressionContext) {
            seg = fromInvocation((ArgumentsExpressionContext) ctx, caret);
        } else if (ctx instanceof MemberIndexExpressionContext) {
            seg = fromIndexAccess((MemberIndexExpressionContext) ctx, caret);
        } else if (ctx instanceof LiteralExpressionContext) {
            seg = fromUnresolved((LiteralExpressionContext) ctx, caret);
        }
        return seg;
    }

    private static NameSegment fromIdentifier(IdentifierExpressionContext expr, int caret) {
        IdentifierSegment seg = null;
        // A caret before the expression gives null. Otherwise the name is cut at the caret: token
        // "count" at 10 with caret 13 gives "cou" at 10.
        if (caret >= expr.getStart().getStartIndex()) {
            Token t = expr.getNameToken().getSymbol();
            String s = ParseUtils.textBefore(t, caret);
            seg = new IdentifierSegment(s, t.getStartIndex(), null);
        }
        return seg;
    }

    private static NameSegment fromMemberAccess(MemberDotExpressionContext expr, int caret) {
        IdentifierSegment seg = null;
        // The left operand is resolved first; if it yields null, so does this member access.
        NameSegment p = resolveAt(expr.getOperand(), caret);
        if (p != null) {
            IdentifierNameContext n = expr.getIdentifierName();
            TerminalNode tk = expr.getToken(15, 0);

            final int position = caret;
            // The strict > means a caret exactly at the name's first character skips both name
            // branches and falls through to the last check.
            if (n.getNameToken() != null
                    && position > n.getStart().getStartIndex()) {
                Token t = n.getNameToken().getSymbol();
                String nmText = ParseUtils.textBefore(t, position);

                int atIndex = t.getStartIndex();
                seg = new IdentifierSegment(nmText, atIndex, p);

            } else if (n.getReservedWord() != null
                    && position > n.getStart().getStartIndex()) {
                Token t = n.getReservedWord().getStart();
                String nmText = ParseUtils.textBefore(t, position);
                int atIndex = t.getStartIndex();
                seg = new IdentifierSegment(nmText, atIndex, p);
            } else if (position > tk.getSymbol().getStopIndex()) {
                seg = new IdentifierSegment("", position, p);
            }
        }

        return seg;
    }

    private static NameSegment fromInvocation(ArgumentsExpressionContext ctx, int caret) {
        InvocationSegment seg = null;
        NameSegment p = resolveAt(ctx.getOperand(), caret);
        // Only a plain identifier operand qualifies, so a call on a call result, on an indexed
        // value or on an unresolved operand gives null.
        if (p instanceof IdentifierSegment) {
            ArgumentsContext args = ctx.getArguments();
            // The caret must lie past the first token of the argument list.
            if (args != null && caret > args.getStart().getStartIndex()) {
                String name = p.getName();
                int startIndex = p.getStartIndex();
                NameSegment parent = p.getParent();
                // The new segment takes over p's name, start and parent, so p itself drops out of
                // the chain.
                seg = new InvocationSegment(name, startIndex, parent, args);
            }
        }
        return seg;
    }

    private static NameSegment fromIndexAccess(MemberIndexExpressionContext ctx, final int caret) {
        IndexSegment seg = null;
        NameSegment p = resolveAt(ctx.getOperand(), caret);
        // As with invocations, this needs a plain identifier operand and a caret past the first
        // index token, and the new segment replaces p in the chain.
        if (p instanceof IdentifierSegment) {
            ExprListContext index = ctx.getExpressionSequence();
            if (index != null && caret > index.getStart().getStartIndex()) {
                String name = p.getName();
                int startIndex = p.getStartIndex();
                NameSegment parent = p.getParent();
                seg = new IndexSegment(name, startIndex, parent, index);
            }
        }
        return seg;
    }

    private static NameSegment fromUnresolved(LiteralExpressionContext ctx, final int pos) {
        // The literal gets no parent and is placed at the caret. Any member access chained after
        // it becomes invalid.
        return new UnresolvedSegment(pos, null);
    }
}
