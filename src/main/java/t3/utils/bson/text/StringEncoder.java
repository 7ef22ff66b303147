package t3.utils.bson.text;

import t3.utils.escape.StringEscaper;

import app.utils.DumpOption;

/**
 * Writes a double-quoted string with JSON escapes.
 */
class StringEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // The option is ignored; escaping comes from the shared StringEscaper instance.
        append(builder, "\"" + StringEscaper.instance.escape((String) value) + "\"");
    }
}
