package t3.utils.completion;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.commons.lang3.StringEscapeUtils;

import t3.utils.parser.ExprContext;
import t3.utils.parser.LiteralExpressionContext;
import t3.utils.parser.LiteralContext;
import t3.utils.parser.EosContext;
import t3.utils.parser.GrammarParser;

/**
 * Utilities for tokens and parse trees
 *
 */
public class ParseUtils {

    protected final static String SINGLE_LINE_COMMENT_START = "//"; // String	The starting characters of a line comment.
    protected final static String MULTI_LINE_COMMENT_START = "/*"; // String	The starting characters of a block comment.
    protected final static String MULTI_LINE_COMMENT_END = "*/"; // String	The ending characters of a block comment.
    protected final static String SINGLE_QUOTE = "'";
    protected final static String DOUBLE_QUOTE = "\"";

    /**
     * gets the min index of the token considering tokens in reversed order
     *
     * @param token
     * @return
     */
    protected static int minIndex(Token token) {
        // Taking the smaller of the two still gives a lower bound when a token's stop index
        // precedes its start.
        return Math.min(token.getStartIndex(), token.getStopIndex());
    }

    /**
     * gets the max index of the token considering tokens in reversed order
     *
     * @param token
     * @return
     */
    protected static int maxIndex(Token token) {
        return Math.max(token.getStartIndex(), token.getStopIndex());
    }

    /**
     * gets the min index considering interval in reversed order
     *
     * @param interval
     * @return
     */
    protected static int minIndex(Interval interval) {
        // An empty interval can have b below a, so both ends are ordered here.
        return Math.min(interval.a, interval.b);
    }

    /**
     * gets the max index considering interval in reversed order
     *
     * @param interval
     * @return
     */
    protected static int maxIndex(Interval interval) {
        return Math.max(interval.a, interval.b);
    }

    /**
     * gets the first available token in a rule context
     *
     * @param node
     * @return
     */
    protected static Token minToken(ParserRuleContext node) {
        Token start = node.getStart();
        Token stop = node.getStop();
        // A rule that matched no tokens can have its stop token before its start. In that case the
        // earlier token is used.
        if (start.getTokenIndex() > stop.getTokenIndex()) {
            start = stop;
        }
        return start;
    }

    /**
     * gets the last available token in a rule context
     *
     * @param node
     * @return
     */
    protected static Token maxToken(ParserRuleContext node) {
        Token stop = node.getStop();
        Token start = node.getStart();
        // Same ordering rule as minToken: the later of the two tokens is returned.
        if (stop.getTokenIndex() < start.getTokenIndex()) {
            stop = start;
        }
        return stop;
    }

    /**
     * gets the token at the given caret position
     *
     * @param fn
     * @param tokens
     * @param caret
     * @return
     */
    protected static Token tokenAt(ParseTree fn, CommonTokenStream tokens, int caret) {
        Token token = null;
        // Descends into the child whose character range holds the caret. Children lying wholly
        // left or right of the caret narrow the token window [min, max], which is scanned linearly
        // only when no child holds it. Returns null for a null tree or when no token covers the
        // caret.
        if (fn != null) {
            int min = 0, max = tokens.size() - 1;
            for (int i = 0; i < fn.getChildCount(); i++) {
                ParseTree n = fn.getChild(i);
                Interval interval = n.getSourceInterval();
                int start = minIndex(interval);
                int stop = maxIndex(interval);
                // Children with no source interval are skipped.
                if (start < 0 || stop < 0) {
                    continue;
                }
                Token ts = tokens.get(start);
                Token te = tokens.get(stop);
                if (caret < ts.getStartIndex()) {
                    // A child after the caret lowers max to the token before it, but never below
                    // min - 1.
                    max = Math.max(Math.max(0, min - 1), Math.min(max, ts.getTokenIndex() - 1));
                } else if (caret > te.getStopIndex()) {
                    // A child before the caret raises min to the token after it.
                    min = Math.min(te.getTokenIndex() + 1, Math.max(min, te.getTokenIndex() + 1));
                } else {
                    token = tokenAt(n, tokens, caret);
                    break;
                }
            }
            if (token == null) {
                for (int i = min; i <= max; i++) {
                    Token tk = tokens.get(i);
                    // Both ends are inclusive, so a caret on a token's last character still
                    // matches.
                    if (caret >= tk.getStartIndex()
                            && caret <= tk.getStopIndex()) {
                        token = tk;
                        break;
                    }
                }
            }
        }
        return token;
    }

    /**
     * test if the given string is a valid java identifier
     *
     * @param ident
     * @return
     */
    protected static boolean isJavaIdentifier(String ident) {
        // An empty string passes because no character is checked.
        for (int i = 0; i < ident.length(); i++) {
            if (i == 0 && !Character.isJavaIdentifierStart(ident.charAt(i))) {
                return false;
            }
            if (i > 0 && !Character.isJavaIdentifierPart(ident.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * find node at position in the rule tree
     *
     * @param ctx
     * @param token
     * @param clazz
     * @return
     */
    protected static Object findNodeAt(ParserRuleContext ctx, Token token, Class clazz) {
        if (token == null) {
            return null;
        }
        return findNodeAt(ctx, token.getTokenIndex(), clazz);
    }

    /**
     * find node at position in the rule tree
     *
     * @param ctx
     * @param tkIndex
     * @param clazz
     * @return
     */
    protected static Object findNodeAt(ParserRuleContext ctx, int tkIndex, Class clazz) {
        Object found = null;
        // The deepest node of clazz whose interval contains the token index wins, with ctx itself
        // as the fallback. Only rule contexts are descended, and the search stops at the first
        // child that yields a match.
        if (clazz.isInstance(ctx)) {
            found = clazz.cast(ctx);
        }
        List<ParseTree> children = Collections.emptyList();
        if (ctx.children != null) {
            children = ctx.children;
        }
        Interval interval = Interval.of(tkIndex, tkIndex);
        for (ParseTree n : children) {
            if (n.getSourceInterval().properlyContains(interval)) {
                if (n instanceof ParserRuleContext) {
                    Object fn = findNodeAt((ParserRuleContext) n, tkIndex, clazz);
                    if (fn != null) {
                        found = fn;
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * find the rule context at a given position
     *
     * @param rule
     * @param token
     * @return
     */
    protected static ParserRuleContext findContextAt(ParserRuleContext rule, Token token) {
        if (token == null) {
            return null;
        }
        // Returns the deepest rule context containing the token, or rule itself.
        return (ParserRuleContext) findNodeAt(rule, token.getTokenIndex(), ParserRuleContext.class);
    }

    /**
     * finds a token backward untill a specific condittion is met
     *
     * @param stream
     * @param token
     * @param predicate
     * @return
     */
    protected static Token findTokenBackward(CommonTokenStream stream, Token token, Predicate<Token> predicate) {
        Token tk = token;
        // The token at index 0 is returned without being tested, so the first token comes back
        // when nothing matches.
        while (tk.getTokenIndex() > 0) {
            if (predicate.test(tk)) {
                break;
            }
            tk = stream.get(tk.getTokenIndex() - 1);
        }
        return tk;
    }

    /**
     * finds the first boundary token backward
     *
     * @param stream
     * @param token
     * @return
     */
    protected static Token findPrevBoundary(CommonTokenStream stream, Token token) {
        // The starting token is tested first. The walk stops at a token of type 105 or 2.
        return findTokenBackward(stream, token, tk -> tk.getType() == GrammarParser.WhiteSpaces || tk.getType() == GrammarParser.LineTerminator);
    }

    /**
     * a substring of the token text from start to the need index
     *
     * @param tk
     * @param offset
     * @return
     */
    static String textBefore(Token tk, int offset) {
        String text = "";
        final int startIndex = tk.getStartIndex();
        final int stopIndex = tk.getStopIndex();
        // Returns the token text before offset, clipped to the token's own end. For "value" at
        // 10..14, offset 13 gives "val", offset 20 gives "value", and offset 10 or less gives "".
        // A token with no start index gives "".
        if (startIndex >= 0 && offset > startIndex) {
            text = tk.getText().substring(0, Math.max(0, Math.min(stopIndex + 1, offset) - startIndex));
        }
        return text;
    }

    /**
     * finds the closest rule context to a specific position in the parse tree
     *
     * @param currentNode the parse tree node
     * @param tokenStream the token stream
     * @param offset caret position in editor
     * @param searchMode see {@link SearchMode}
     * @return
     */
    protected static ParserRuleContext findClosestContext(
            ParserRuleContext currentNode,
            CommonTokenStream tokenStream, int offset, SearchMode searchMode) {

        ParserRuleContext rt = currentNode;
        // A node without children is its own closest context.
        if (currentNode.children == null) {
            return rt;
        }

        //find the closest first
        ParserRuleContext prev = null;
        ParserRuleContext curr = null;

        for (int i = 0; i < currentNode.children.size(); i++) {
            ParseTree n = currentNode.children.get(i);
            Interval interval = n.getSourceInterval();
            int intL = minIndex(interval);
            int intR = maxIndex(interval);
            if (intL < 0 || intR < 0) {
                continue;
            }
            Token ts = tokenStream.get(intL);
            Token te = tokenStream.get(intR);
            int startIndex = minIndex(ts);
            int stopIndex = maxIndex(te);

            // This applies only when the interval has b before a. The character range shrinks by
            // one on each side, but the stop never drops below the start.
            if (intL != interval.a) {
                startIndex = startIndex + 1;
                stopIndex = Math.max(startIndex, stopIndex - 1);
            }

            if (n instanceof ParserRuleContext) {
                ParserRuleContext child = (ParserRuleContext) n;
                // Children are in source order, so the first one starting after offset ends the
                // scan.
                if (startIndex > offset) {
                    break;
                }

                if (child instanceof EosContext) {
                    String text = child.getText().trim();
                    // Blank and EOF symbol children are ignored.
                    if (text.isEmpty() || "<EOF>".equals(text)) {
                        continue;
                    }
                    if (text.contains(";") && startIndex < offset) {
                        prev = null;
                    }
                }
                // curr ends as the last rule child reaching offset, and prev as the last rule
                // child starting before it.
                if (stopIndex >= offset) {
                    curr = child;
                }
                if (startIndex < offset) {
                    prev = child;
                }
            } else {
                // A terminal before offset clears prev, so the leftward search only follows a rule
                // that comes directly before offset.
                if (startIndex < offset) {
                    prev = null;
                }
            }
        }
        // With nothing to the left, the leftward search falls back to the child at the position.
        if (prev == null) {
            prev = curr;
        }
        // Recurses until no child qualifies. The node reached is returned, or currentNode when
        // there is none.
        if (SearchMode.ExactPosition == searchMode && curr != null) {
            //trace children
            rt = findClosestContext(curr, tokenStream, offset, searchMode);
        } else if (SearchMode.ClosestToTheLeft == searchMode && prev != null) {
            //trace the previous one
            rt = findClosestContext(prev, tokenStream, offset, searchMode);
        }
        return rt;
    }

    protected static String getNameText(ExprContext ctx, int offset) {
        String name = null;
        // Only a LiteralExpressionContext whose modifier has an identifier yields a name. Otherwise the
        // result is null.
        if (ctx instanceof LiteralExpressionContext) {
            LiteralContext m = ((LiteralExpressionContext) ctx).getLiteral();
            if (m.getStringLiteralToken() != null) {
                name = unescapedStringText(m.getStringLiteralToken().getSymbol(), offset);
            }
        }
        return name;
    }

    protected static String unescapedStringText(Token t, int offset) {
        String unescaped = null;
        final int tokenStart = t.getStartIndex();
        final int tokenStop = t.getStopIndex();
        final String text = t.getText();
        // Only type 103 tokens with a valid range that starts at or before offset are unescaped.
        // Otherwise the result is null.
        if (tokenStart >= 0 && tokenStop >= tokenStart && offset >= tokenStart && t.getType() == GrammarParser.StringLiteral) {
            // The end cut is at offset or the token's last index, whichever comes first, so the
            // closing delimiter is never included. For "'ab'" at 20..23, offset 22 gives "a" and
            // offset 30 gives "ab".
            final int delimLength = Math.min(1, text.length());
            // skip the opening delimiter
            unescaped = StringEscapeUtils.unescapeEcmaScript(text.substring(delimLength,
                    Math.max(delimLength, Math.min(tokenStop, offset) - tokenStart)));
        }
        return unescaped;
    }

    /**
     * test if the given token is followed by a new line
     *
     * @param tk
     * @param offset
     * @param tokenStream
     * @return
     */
    protected static boolean isFollowedByNewline(Token tk, int offset, CommonTokenStream tokenStream) {
        // Checks tokens from tk up to the first token reaching offset. Type 2 sets the result,
        // type 105 leaves it unchanged, type 106 sets it only if its text has a line feed, and any
        // other type clears it.
        boolean newLine = false;
        int i = tk.getTokenIndex();
        while (i < tokenStream.size()) {
            Token w = tokenStream.get(i);
            if (maxIndex(w) >= offset) {
                break;
            }
            if (w.getType() == GrammarParser.LineTerminator) {
                newLine = true;
            } else if (w.getType() != GrammarParser.WhiteSpaces) {
                if (w.getType() == GrammarParser.MultiLineComment) {
                    if (w.getText().contains("\n")) {
                        newLine |= true;
                    }
                } else {
                    newLine = false;
                }
            }
            i++;
        }
        return newLine;
    }

    /**
     * Returns the rule context just before ctx among its parent's children, or else the parent.
     * Returns null for a null ctx or a root.
     */
    protected static ParserRuleContext getPrevSibling(ParserRuleContext ctx) {
        ParserRuleContext rt = null;
        ParserRuleContext current = ctx;
        if (current != null) {
            ParserRuleContext parent = current.getParent();
            if (parent != null) {
                rt = parent;
            } else {
                return rt;
            }
            int before = parent.children.indexOf(current);
            if (before > 0) {
                ParseTree pt = parent.children.get(before - 1);
                if (pt instanceof ParserRuleContext) {
                    rt = (ParserRuleContext) pt;
                }
            }
        }
        return rt;
    }

    /**
     * Reads characters backwards from offset across earlier tokens, looking for an open comment or
     * quote. A null token gives Unknown for an empty stream and Code otherwise.
     */
    protected static CodeContext classifyPosition(CommonTokenStream stream, Token token, int offset) {

        CodeContext ctx = CodeContext.Unknown;
        if (token == null) {
            return stream.size() == 0 ? ctx : CodeContext.Code;
        }

        Token prev = token;
        String text = textBefore(prev, offset);
        String str = "";
        String delim = "";
        String lastDelim = null;
        int startCh = text.length() - 1;
        ch
                :
        while (text != null && startCh < text.length()) {
            String ch = startCh >= 0 ? text.substring(startCh, startCh + 1) : "";
            // Type 103 tokens and complete block comments add no characters, so their quotes and
            // markers are never taken as open delimiters.
            if (prev.getType() == GrammarParser.StringLiteral) {
                ch = "";
            }
            if (text.startsWith(MULTI_LINE_COMMENT_START) && text.endsWith(MULTI_LINE_COMMENT_END)) {
                ch = "";
            }
            str = (ch + str);
            if (str.startsWith(SINGLE_LINE_COMMENT_START)) {
                str = "";
                delim = SINGLE_LINE_COMMENT_START;
            }
            if (str.startsWith(SINGLE_QUOTE)) {
                str = "";
                delim = SINGLE_QUOTE;
            } else if (str.startsWith(DOUBLE_QUOTE)) {
                str = "";
                delim = DOUBLE_QUOTE;
            } else if (str.startsWith(MULTI_LINE_COMMENT_START)) {
                str = "";
                // Block markers are prefixed, so delim lists them in source order.
                delim = MULTI_LINE_COMMENT_START + delim;
            } else if (str.startsWith(MULTI_LINE_COMMENT_END)) {
                str = "";
                delim = MULTI_LINE_COMMENT_END + delim;
            }
            // At a token's first character, reading moves to the token before it. startCh is set
            // one past that token's end because it is decremented below.
            if (startCh <= 0) {
                // at the first char, move on to the previous token
                int i = prev.getTokenIndex();
                prev = null;
                //find the previous token
                if (i > 0) {
                    prev = stream.get(i - 1);
                    text = textBefore(prev, offset);
                }
                startCh = text.length();
            }
            // The decision is made at a line break or at the start of the stream. lastDelim keeps
            // the delimiter found on the line nearest the offset.
            if (prev == null || "\n".equals(ch)) {
                if (lastDelim == null) {
                    lastDelim = delim;
                }
                if (delim.startsWith(MULTI_LINE_COMMENT_START)) {
                    return CodeContext.MultiLineComment;
                }
                if (prev == null || lastDelim.endsWith(MULTI_LINE_COMMENT_END)) {
                    if (lastDelim.startsWith(SINGLE_LINE_COMMENT_START)) {
                        return CodeContext.SingleLineComment;
                    }
                    if (lastDelim.endsWith(SINGLE_QUOTE)) {
                        return CodeContext.UnterminatedSingleQuoteStringLiteral;
                    }
                    if (lastDelim.endsWith(DOUBLE_QUOTE)) {
                        return CodeContext.UnterminatedDoubleQuoteStringLiteral;
                    }
                    // A string token reaching to or past the offset means the caret is inside a
                    // closed literal.
                    if (token.getStopIndex() >= offset && token.getType() == GrammarParser.StringLiteral) {
                        if (token.getText().startsWith(SINGLE_QUOTE)) {
                            return CodeContext.TerminatedSingleQuoteStringLiteral;
                        }
                        if (token.getText().startsWith(DOUBLE_QUOTE)) {
                            ctx = CodeContext.TerminatedDoubleQuoteStringLiteral;
                        }
                        return ctx;
                    }
                    ctx = CodeContext.Code;
                    break ch;
                }
                str = "";
            }
            startCh--;
        }
        return ctx;
    }

}
