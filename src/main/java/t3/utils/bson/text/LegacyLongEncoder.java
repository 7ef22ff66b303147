package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes { "$numberLong" : "n" }.
 */
class LegacyLongEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // The number is quoted inside the wrapper, for example { "$numberLong" : "7" }.
        append(builder, "{ \"$numberLong\" : \"" + value + "\" }");
    }
}
