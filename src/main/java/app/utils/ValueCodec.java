/*
 * Turns values into TextValue results; format and convert both default to encode with
 * DumpOption.NONE, so they match unless overridden.
 */
package app.utils;

public interface ValueCodec {
    TextValue toText(Object value);
    TextValue encode(Object value, DumpOption dumpOption);

    default TextValue format(Object value) {
        return encode(value, DumpOption.NONE);
    }

    default TextValue convert(Object value) {
        return encode(value, DumpOption.NONE);
    }
}
