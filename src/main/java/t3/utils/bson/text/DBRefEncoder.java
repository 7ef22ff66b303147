/*
 * Writes a DBRef as DBRef(collection, id), adding a third database argument only when the database
 * name is non-null. Each argument is encoded through the registry, so its form follows the encoder
 * registered for its class, and openType and closeType bracket the output.
 */
package t3.utils.bson.text;

import com.mongodb.DBRef;

import app.utils.DumpOption;

class DBRefEncoder extends RegistryAwareEncoder {
    DBRefEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        openType();
        DBRef code = (DBRef) value;

        append(builder, "DBRef(");
        registry.encodeValue(code.getCollectionName(), builder, opt);
        append(builder, ", ");
        registry.encodeValue(code.getId(), builder, opt);
        if (null != code.getDatabaseName()) {
            append(builder, ", ");
            registry.encodeValue(code.getDatabaseName(), builder, opt);
        }
        append(builder, ")");
        closeType();
    }
}
