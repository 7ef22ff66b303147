package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes undefined.
 */
class UndefinedEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // A bare word without quotes; value and option are ignored.
        append(builder, "undefined");
    }
}
