/*
 * Writes a DBRef as extended JSON with "$ref" and "$id" keys, plus a "$db" key only when the
 * database name is non-null. Each value is encoded through the registry, so the id follows
 * whatever encoder is registered for its class.
 */
package t3.utils.bson.text;

import com.mongodb.DBRef;

import app.utils.DumpOption;

class LegacyDBRefEncoder extends RegistryAwareEncoder {
    LegacyDBRefEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        DBRef code = (DBRef) value;

        append(builder, "{ \"$ref\" : ");
        registry.encodeValue(code.getCollectionName(), builder, opt);
        append(builder, ", \"$id\" : ");
        registry.encodeValue(code.getId(), builder, opt);
        if (null != code.getDatabaseName()) {
            append(builder, ", \"$db\" : ");
            registry.encodeValue(code.getDatabaseName(), builder, opt);
        }

        append(builder, " }");
    }
}
