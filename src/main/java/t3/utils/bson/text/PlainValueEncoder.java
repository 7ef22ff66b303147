package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes the value as its plain text, as for numbers and booleans.
 */
class PlainValueEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // A null value writes "null"; the option is ignored.
        append(builder, String.valueOf(value));
    }
}
