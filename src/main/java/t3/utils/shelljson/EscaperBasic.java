package t3.utils.shelljson;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

final class EscaperBasic extends ArrayBasedCharEscaper {
    EscaperBasic(Map<Character, String> esBasic, char min, char max) {
        super(esBasic, min, max);
    }

    @Override
    protected char[] escapeUnsafe(char c) {
        return EscapeTable.toUnicodeEscape(c);
    }
}
