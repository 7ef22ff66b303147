package t3.utils.shelljson;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

final class EscaperDoubleQuote extends ArrayBasedCharEscaper {
    EscaperDoubleQuote(Map<Character, String> esDoubleQuote, char min, char max) {
        super(esDoubleQuote, min, max);
    }

    @Override
    protected char[] escapeUnsafe(char c) {
        return EscapeTable.toUnicodeEscape(c);
    }
}
