package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes { "$maxKey" : 1 }.
 */
class LegacyMaxKeyEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // Value and option are ignored; every max key writes the same text.
        append(builder, "{ \"$maxKey\" : 1 }");
    }
}
