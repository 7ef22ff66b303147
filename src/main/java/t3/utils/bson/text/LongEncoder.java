package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes NumberLong(n).
 */
class LongEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // The option is ignored; the value's toString goes inside, for example NumberLong(42).
        append(builder, "NumberLong(" + value + ")");
    }
}
