package t3.utils.shelljson;

import com.google.common.escape.ArrayBasedCharEscaper;

import java.util.Map;

final class EscaperRawControl extends ArrayBasedCharEscaper {
    EscaperRawControl(Map<Character, String> esRawControl, char min, char max) {
        super(esRawControl, min, max);
    }

    @Override
    protected char[] escapeUnsafe(char c) {
        return EscapeTable.toUnicodeEscape(c);
    }
}
