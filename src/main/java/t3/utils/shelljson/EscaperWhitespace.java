package t3.utils.shelljson;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

final class EscaperWhitespace extends ArrayBasedCharEscaper {

    EscaperWhitespace(Map<Character, String> esWhitespace, char min, char max) {
        super(esWhitespace, min, max);
    }

    @Override
    protected char[] escapeUnsafe(char c) {
        return EscapeTable.toUnicodeEscape(c);
    }
}
