package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;

/**
 * Writes an embedded document as "name : { a : 1, b : 2 }" on one line.
 */
class LegacyObjectNodeEncoder extends RegistryAwareEncoder {
    LegacyObjectNodeEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        ObjectNode object = (ObjectNode) value;
        // The prefix is written first, then the same one-line field list as a top-level document,
        // using the option the prefix returns.
        opt = FieldPrefix.write(this, registry, object, builder, opt);
        LegacyDocumentEncoder.encodeFields(this, registry, object, builder, opt);
    }
}
