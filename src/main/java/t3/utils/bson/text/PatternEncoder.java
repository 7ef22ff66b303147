package t3.utils.bson.text;

import java.util.regex.Pattern;

import app.utils.FlagEncoder;

import app.utils.DumpOption;

/**
 * Writes a regular expression literal, /pattern/flags.
 */
class PatternEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        Pattern pattern = (Pattern) value;
        append(builder, "/" + escapeSlashes(pattern.pattern()) + "/" + FlagEncoder.toFlagString(pattern.flags()));
    }

    private static String escapeSlashes(String source) {
        StringBuilder sb = new StringBuilder(source.length());
        boolean escaped = false;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Only an unescaped slash gets a backslash, so "a/b" becomes "a\/b" while "a\/b" stays
            // unchanged.
            if (c == '/' && !escaped) {
                sb.append('\\');
            }
            sb.append(c);
            // A backslash escapes only the next character: after "\\" the escape is used up, so a
            // following slash still gets a backslash.
            escaped = c == '\\' && !escaped;
        }
        return sb.toString();
    }
}
