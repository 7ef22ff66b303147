package t3.utils.query.expression;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.v4.runtime.ParserRuleContext;

import t3.utils.aj.query.BaseQuery;

/**
 * Represents a block of SQL text and allows querying for whether this statement
 * should apply for a given cursor position.
 *
 */
public abstract class ParsedSqlQuery {

    private String sourceText;

    /**
     * Inclusive start offset into sourceText of the statement's first character.
     */
    private int startIndex;

    // exclusive
    private int stopIndex;

    public ParsedSqlQuery(String sourceText, ParserRuleContext context) {
        this.sourceText = sourceText;
        // A context with no start token begins at offset 0.
        this.startIndex = context.getStart() != null ? context.getStart().getStartIndex() : 0;
        // ANTLR stop indexes are inclusive, so one is added to keep stopIndex exclusive. With no
        // stop token the statement runs to the end of the text.
        this.stopIndex = context.getStop() != null ? context.getStop().getStopIndex() + 1 : sourceText.length();
    }

    /**
     * Callers may widen or narrow the span. getText, equals and hashCode then use the new value.
     */
    public void setStopIndex(int stopIndex) {
        this.stopIndex = stopIndex;
    }

    /**
     * Tests whether a statement covers the cursor position
     *
     * @param cursorIndex the 0-based index into the source text
     * @return whether the statement is pointed to by index
     */
    public boolean covers(int cursorIndex) {
        // Checked in this order so that a cursor inside the body never needs the regex scans.
        return containsIndex(cursorIndex) || isTrailingWhitespace(cursorIndex) || isLeadingWhitespace(cursorIndex);
    }

    private boolean containsIndex(int index) {
        return startIndex <= index && index < stopIndex;
    }

    /**
     * Matches block comments and "--" comments up to the end of the line. A block comment that is
     * never closed does not match.
     */
    static final Pattern COMMENT_PATTERN = Pattern.compile("(?:/\\*(?:[^*]|(?:\\*+[^*/]))*\\*+/)|(?:--.*)");
    static final Pattern BLANK_STATEMENT_PATTERN = Pattern.compile("^[\\s]*;?[\\s]*$");
    static final Pattern BLANK_PATTERN = Pattern.compile("^[\\s]*$");

    /*
     * For a cursor beyond the statement body, the text up to the cursor may only
     * hold comments, whitespace and an optional end marker ';', spanning fewer
     * than two newlines.
     */
    private boolean isTrailingWhitespace(int cursorPos) {
        // A cursor before the start is left to isLeadingWhitespace.
        if (cursorPos < startIndex) return false;
        // A cursor right at the exclusive stop still counts, so a cursor placed just after the
        // last character belongs to the statement.
        if (cursorPos <= stopIndex) return true;

        // cursorPos - stopIndex makes the cursor relative to the text after the body. For example,
        // with stopIndex 10 and cursor 14 the offset is 4.
        String remainder = trimToIndexIgnoringComments(sourceText.substring(stopIndex), cursorPos - stopIndex);
        if (!BLANK_STATEMENT_PATTERN.matcher(remainder).matches()) return false;

        int newlineCount = 0;
        for (int i = 0; i < remainder.length(); i++) {
            if (remainder.charAt(i) == '\n') newlineCount++;
        }
        // A blank line after the statement, meaning two newlines, ends its reach. For example,
        // ";\n  " still counts but "\n\n" does not.
        return newlineCount < 2;
    }

    /*
     * A cursor before the statement only counts if all of the text before the
     * statement is blank.
     */
    private boolean isLeadingWhitespace(int cursorPos) {
        if (cursorPos >= startIndex) return false;
        // Only the text before this statement is checked. A cursor before a later statement counts
        // only when nothing but whitespace comes before that statement.
        String leading = sourceText.substring(0, startIndex);
        return BLANK_PATTERN.matcher(leading).matches();
    }

    /*
     * Removes all comments from the input and returns the part of the result
     * that lies before the cursor, with the cursor shifted by the removed comments.
     */
    private static String trimToIndexIgnoringComments(String input, int cursorPos) {
        Matcher m = COMMENT_PATTERN.matcher(input);
        int shiftedCursorPos = cursorPos;
        while (m.find()) {
            // If the cursor falls inside a comment, it is pulled back to where the comment starts,
            // and later comments do not matter.
            if (cursorPos >= m.start() && cursorPos <= m.end()) {
                shiftedCursorPos -= cursorPos - m.start();
                break;
            } else if (cursorPos > m.start()) {
                shiftedCursorPos -= m.group().length();
            } else if (cursorPos < m.start()) {
                break;
            }
        }

        // shiftedCursorPos is an index after replacement. If this is a boundary, we should not advance.
        String str = m.replaceAll("");
        // If the cursor lands on a non-whitespace character, that character is kept, so an end
        // marker ';' under the cursor still reaches the blank-statement check.
        if (shiftedCursorPos < str.length()) {
            if (!Character.isWhitespace(str.charAt(shiftedCursorPos))) {
                ++shiftedCursorPos;
            }
        }
        return str.substring(0, shiftedCursorPos);
    }

    public String getText() {
        // Throws if a setStopIndex value lies outside sourceText or below startIndex.
        return sourceText.substring(startIndex, stopIndex);
    }

    public int getStartIndex() { return startIndex; }

    public int getStopIndex() { return stopIndex; }

    public abstract BaseQuery getNode();

    /**
     * Query equality compares the indices and the covered text, not the whole source text.
     *
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ParsedSqlQuery)) return false;

        ParsedSqlQuery that = (ParsedSqlQuery) o;

        if (startIndex != that.startIndex) return false;
        if (stopIndex != that.stopIndex) return false;

        // Two queries over different source texts are still equal when their offsets and covered
        // text match.
        return getText().equals(that.getText());
    }

    @Override
    public int hashCode() {
        int result = getText().hashCode();
        result = 31 * result + startIndex;
        result = 31 * result + stopIndex;
        return result;
    }

    @Override
    public String toString() {
        return "ParsedSqlQuery{" +
                "queryText='" + getText() + '\'' +
                '}';
    }
}
