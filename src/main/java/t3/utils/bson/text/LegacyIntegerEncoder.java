package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes { "$numberInt" : "n" }.
 */
class LegacyIntegerEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // The number is quoted inside the wrapper, for example { "$numberInt" : "7" }.
        append(builder, "{ \"$numberInt\" : \"" + value + "\" }");
    }
}
