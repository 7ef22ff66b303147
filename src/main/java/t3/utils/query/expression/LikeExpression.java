package t3.utils.query.expression;

import com.google.common.collect.Sets;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * Turn a SQL like expression to a regular expression
 */
public class LikeExpression {
    /*
     * The following characters are preceded by a backslash, for any appearance in the LIKE pattern.
     * Otherwise, they would be considered regex operators!
     */
    public static final Set SPECIAL_REGEX_CHARS = Sets.newHashSet('\\', '[', '(', ')', ']', '^', '$', '*', '{', '}',
            '?', '|', '+', ',', '.');

    /**
     * Escaped inside a bracket class, where the other regex operators are plain characters.
     */
    public static final Set CHARACTER_CLASS_SPECIAL_CHARS = Sets.newHashSet('\\', '[', ']', '&', '^');

    private final String pattern;
    /**
     * Serves both as the start anchor and as the negation marker right after '['.
     */
    private final char anchorChar = '^';
    private final Character escapeChar;

    /*
     * As defined by SQL language
     */
    protected char anyCharWildcard = '%';
    protected char singleCharWildcard = '_';

    private final boolean supportBrackets;

    private boolean inBrackets = false;
    private int index = 0;
    private StringBuilder regexBuilder;

    public LikeExpression(String pattern, Character escapeChar, boolean supportBrackets) {
        this.pattern = pattern;
        this.escapeChar = escapeChar;
        this.supportBrackets = supportBrackets;
    }

    public LikeExpression(String pattern, boolean supportBrackets) {
        this(pattern, '\\', supportBrackets);
    }

    /**
     * Resets the scan state, so repeated calls give the same result. Example: "a%b_c" yields
     * "^a.*b.c$", and "a.b" yields "^a\.b$".
     */
    protected String buildRegexBody() {
        regexBuilder = new StringBuilder();

        index = 0;
        inBrackets = false;
        while (index < pattern.length()) {
            index += appendNextChar();
        }
        return anchorChar + regexBuilder.toString() + '$';
    }

    public Pattern toPattern() {
        // Matching ignores case, and the anchors make the whole input match.
        return Pattern.compile(buildRegexBody(), Pattern.CASE_INSENSITIVE);
    }

    /*
     * This function will migrate current char or two chars (if current char is an escape char) to regular expression
     */
    private int appendNextChar() {
        // An escape char must be followed by another char, or charAt throws. The escaped char is
        // always literal, so "50\%" yields "^50%$".
        if (escapeChar != null && pattern.charAt(index) == escapeChar) {
            regexBuilder.append(escapeLiteral(pattern.charAt(index + 1)));
            return 2;
        }
        // check for bracket enter
        if (supportBrackets && !inBrackets && pattern.charAt(index) == '[') {
            inBrackets = true;
            regexBuilder.append('[');
            // a '^' right after the opening bracket negates the class, unless '^' is the escape char
            if (pattern.charAt(index + 1) == anchorChar && (escapeChar == null || anchorChar != escapeChar)) {
                regexBuilder.append("^");
                return 2;
            }
        }
        // check for bracket exit
        else if (supportBrackets && inBrackets && pattern.charAt(index) == ']') {
            inBrackets = false;
            regexBuilder.append(']');
            return 1;
        }
        // or else, convert whatever comes and move to the next char
        else {
            regexBuilder.append(convertChar(pattern.charAt(index)));
        }
        // Also reached after a non-negated '[', which consumed one char.
        return 1;
    }

    private String escapeLiteral(char c) {
        if (SPECIAL_REGEX_CHARS.contains(c)) {
            return "\\" + c;
        }
        return "" + c;
    }

    private String convertChar(char c) {
        if (inBrackets) {
            if (CHARACTER_CLASS_SPECIAL_CHARS.contains(c)) {
                return "\\" + c;
            }
            return "" + c;
        }
        else {
            // Wildcards apply only outside brackets. Inside a class they stay literal.
            if (c == anyCharWildcard) {
                return ".*";
            }
            else if (c == singleCharWildcard) {
                return ".";
            }
            else {
                return escapeLiteral(c);
            }
        }
    }

}
