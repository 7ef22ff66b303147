package t3.utils.escape;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Escapes text for use inside a double-quoted JSON string.
 */
public class StringEscaper {
    public static final StringEscaper instance = new StringEscaper();

    public String escape(String text) {
        // Escapes quotes, backslashes, slashes and control characters. Null input returns null.
        return StringEscapeUtils.escapeJson(text);
    }
}
