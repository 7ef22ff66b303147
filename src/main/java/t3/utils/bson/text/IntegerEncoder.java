package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes NumberInt(n).
 */
class IntegerEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // The option is ignored; the value's toString goes inside, for example NumberInt(42).
        append(builder, "NumberInt(" + value + ")");
    }
}
