package t3.utils.shelljson;

import com.google.common.escape.CharEscaper;

import java.util.HashMap;
import java.util.Map;

public class EscapeTable {

    private static final char MIN_SAFE_CHAR = ' ';

    private static final char MAX_SAFE_CHAR = '\u00ff';

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static final CharEscaper BASIC_ESCAPER;
    public static final CharEscaper RAW_CONTROL_ESCAPER;
    public static final CharEscaper SLASH_ESCAPER;
    public static final CharEscaper DOUBLE_QUOTE_ESCAPER;
    public static final CharEscaper SINGLE_QUOTE_ESCAPER;
    public static final CharEscaper WHITESPACE_ESCAPER;

    /** Names shown as labels: kept on one line. */
    public static final CharEscaper ESCAPER;
    /** Field names: control characters shown as escape sequences. */
    public static final CharEscaper FIELD_NAMES;
    /** Text put between single quotes in script code. */
    public static final CharEscaper JS;
    /** Text put between single quotes in script code, quotes and control characters escaped. */
    public static final CharEscaper escaper;

    static {
        // BASIC_ESCAPER
        Map<Character, String> esBasic = new HashMap<>();
        esBasic.put('\b', "\\b");
        esBasic.put('\t', "\\t");
        esBasic.put('\n', "\\n");
        esBasic.put('\f', "\\f");
        esBasic.put('\r', "\\r");
        esBasic.put('\\', "\\\\");
        addUnicodeControlEscapes(esBasic);
        BASIC_ESCAPER = new EscaperBasic(esBasic, MIN_SAFE_CHAR, Character.MAX_VALUE);

        // RAW_CONTROL_ESCAPER
        Map<Character, String> esRawControl = new HashMap<>();
        esRawControl.put('\b', "\b");
        esRawControl.put('\t', "\t");
        esRawControl.put('\n', "\n");
        esRawControl.put('\f', "\f");
        esRawControl.put('\r', "\r");
        esRawControl.put('\\', "\\\\");
        addUnicodeControlEscapes(esRawControl);
        RAW_CONTROL_ESCAPER = new EscaperRawControl(esRawControl, MIN_SAFE_CHAR, Character.MAX_VALUE);

        // SLASH_ESCAPER
        Map<Character, String> esSlash = new HashMap<>();
        esSlash.put('\b', "\\b");
        esSlash.put('\t', "\\t");
        esSlash.put('\n', "\\n");
        esSlash.put('\f', "\\f");
        esSlash.put('\r', "\\r");
        esSlash.put('\\', "\\\\");
        esSlash.put('/', "\\/");
        addUnicodeControlEscapes(esSlash);
        SLASH_ESCAPER = new EscaperSlash(esSlash, MIN_SAFE_CHAR, MAX_SAFE_CHAR);

        // DOUBLE_QUOTE_ESCAPER
        Map<Character, String> esDoubleQuote = new HashMap<>();
        esDoubleQuote.put('\b', "\\b");
        esDoubleQuote.put('\t', "\\t");
        esDoubleQuote.put('\n', "\\n");
        esDoubleQuote.put('\f', "\\f");
        esDoubleQuote.put('\r', "\\r");
        esDoubleQuote.put('\\', "\\\\");
        esDoubleQuote.put('\"', "\\\"");
        addUnicodeControlEscapes(esDoubleQuote);
        DOUBLE_QUOTE_ESCAPER = new EscaperDoubleQuote(esDoubleQuote, MIN_SAFE_CHAR, Character.MAX_VALUE);

        // SINGLE_QUOTE_ESCAPER
        Map<Character, String> esSingleQuote = new HashMap<>();
        // These Java literals yield two backslashes and then the letter, so a newline comes out as
        // three characters: backslash, backslash, n.
        esSingleQuote.put('\b', "\\\\b");
        esSingleQuote.put('\t', "\\\\t");
        esSingleQuote.put('\n', "\\\\n");
        esSingleQuote.put('\f', "\\\\f");
        esSingleQuote.put('\r', "\\\\r");
        esSingleQuote.put('\\', "\\\\");
        esSingleQuote.put('\"', "\\\"");
        esSingleQuote.put('\'', "\\\'");
        addUnicodeControlEscapes(esSingleQuote);
        SINGLE_QUOTE_ESCAPER = new EscaperSingleQuote(esSingleQuote, MIN_SAFE_CHAR, Character.MAX_VALUE);

        // WHITESPACE_ESCAPER
        Map<Character, String> esWhitespace = new HashMap<>();
        // There is no backslash entry, so every character at or above space, backslash included,
        // passes through unchanged; only the listed controls are replaced or dropped.
        esWhitespace.put('\b', "");
        esWhitespace.put('\t', "    ");
        esWhitespace.put('\n', " ");
        esWhitespace.put('\f', " ");
        esWhitespace.put('\r', "");
        addUnicodeControlEscapes(esWhitespace);
        WHITESPACE_ESCAPER = new EscaperWhitespace(esWhitespace, MIN_SAFE_CHAR, Character.MAX_VALUE);

        ESCAPER = WHITESPACE_ESCAPER;
        FIELD_NAMES = BASIC_ESCAPER;
        JS = SINGLE_QUOTE_ESCAPER;
        escaper = SINGLE_QUOTE_ESCAPER;
    }

    static char[] toUnicodeEscape(char c) {
        // For the JSON escape sequence a 4 digit hexadecimal number given as four digits
        char[] dest = {'\\', 'u', 'X', 'X', 'X', 'X'};
        dest[5] = HEX_DIGITS[(c & 0xf)];
        c >>>= 4;
        dest[4] = HEX_DIGITS[(c & 0xf)];
        c >>>= 4;
        dest[3] = HEX_DIGITS[(c & 0xf)];
        c >>>= 4;
        dest[2] = HEX_DIGITS[(c & 0xf)];
        return dest;
    }

    private static void addUnicodeControlEscapes(Map<Character, String> es) {
        // Covers 33 characters, 0x7f through 0x9f; the loop ends when c reaches 0xa0.
        for (char c = 0x7f; c <= 0x9f; c++) {
            es.put(c, new String(toUnicodeEscape(c)));
        }
    }
}
