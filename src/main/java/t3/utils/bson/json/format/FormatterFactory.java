/*
 * Each call builds a new formatter instance, so indent depth held by an indented one is never
 * shared between outputs.
 */
package t3.utils.bson.json.format;

public class FormatterFactory {
    public static SerializerConfig createCompact() {
        return new CompactFormatter();
    }

    public static SerializerConfig createIndented() {
        return new IndentedFormatter();
    }
}
