package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes MaxKey().
 */
class MaxKeyEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // Value and option are ignored; the text is always MaxKey().
        append(builder, "MaxKey()");
    }
}
