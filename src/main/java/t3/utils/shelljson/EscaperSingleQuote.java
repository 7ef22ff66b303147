package t3.utils.shelljson;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

final class EscaperSingleQuote extends ArrayBasedCharEscaper {
    EscaperSingleQuote(Map<Character, String> esSingleQuote, char min, char max) {
        super(esSingleQuote, min, max);
    }

    @Override
    protected char[] escapeUnsafe(char c) {
        return EscapeTable.toUnicodeEscape(c);
    }
}
