package t3.utils.shelljson;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

final class EscaperSlash extends ArrayBasedCharEscaper {
    EscaperSlash(Map<Character, String> esSlash, char min, char max) {
        super(esSlash, min, max);
    }

    @Override
    protected char[] escapeUnsafe(char c) {
        return EscapeTable.toUnicodeEscape(c);
    }
}
