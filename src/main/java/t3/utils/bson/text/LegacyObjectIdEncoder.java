package t3.utils.bson.text;

import org.bson.types.ObjectId;

import app.utils.DumpOption;

/**
 * Writes { "$oid" : "..." } with the hex string of the id.
 */
class LegacyObjectIdEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // The id's hex string is quoted as a JSON string; the option plays no part.
        append(builder, "{ \"$oid\" : \"" + ((ObjectId) value).toHexString() + "\" }");
    }
}
