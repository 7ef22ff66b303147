package t3.utils.bson.text;

import org.bson.BasicBSONObject;

import app.utils.DumpOption;
import t3.utils.r.DocumentConverter;
import app.utils.document.RootDocument;

/**
 * Converts the value to RootDocument so that BSON objects share the document layout chosen in the
 * registry.
 */
class BsonObjectEncoder extends RegistryAwareEncoder {
    BsonObjectEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // The second argument passed to convert is null.
        RootDocument doc = DocumentConverter.toDocumentTree((BasicBSONObject) value, null);
        registry.encodeValue(doc, builder, opt);
    }
}
