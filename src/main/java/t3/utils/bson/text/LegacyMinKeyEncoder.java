package t3.utils.bson.text;


import app.utils.DumpOption;

/**
 * Writes { "$minKey" : 1 }.
 */
class LegacyMinKeyEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // Value and option are ignored; every min key writes the same text.
        append(builder, "{ \"$minKey\" : 1 }");
    }
}
