package t3.utils.bson.text;

import org.bson.types.ObjectId;

import app.utils.DumpOption;

/**
 * Writes ObjectId("...") with the hex string of the id.
 */
class ObjectIdEncoder extends ValueEncoder {
    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // The id's hex string is quoted; the option is ignored.
        append(builder, "ObjectId(\"" + ((ObjectId) value).toHexString() + "\")");
    }
}
