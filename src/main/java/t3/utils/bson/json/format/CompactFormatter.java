/*
 * Emits output on a single line, with empty newline and indent strings.
 */
package t3.utils.bson.json.format;

public class CompactFormatter extends SerializerConfig {
    @Override
    public String getNewLine() {
        return "";
    }

    @Override
    public String getIndent() {
        return "";
    }
}
