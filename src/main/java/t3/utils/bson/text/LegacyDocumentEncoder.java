package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;

/**
 * Writes a document on one line: "{ a : 1, b : 2 }", an empty one as "{ }".
 */
class LegacyDocumentEncoder extends RegistryAwareEncoder {
    LegacyDocumentEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        RootDocument doc = (RootDocument) value;
        // As in DocumentEncoder, only CUT_OFF_BINARY_BLOBS passes through to the fields.
        if (opt != DumpOption.CUT_OFF_BINARY_BLOBS) {
            // Any other option is dropped here, so it never reaches the fields.
            opt = DumpOption.NONE;
        }
        encodeFields(this, registry, doc, builder, opt);
    }

    static void encodeFields(ValueEncoder encoder, EncoderRegistry registry, ObjectNode object, StringBuilder builder, DumpOption opt) {
        // With two fields this gives "{ a : 1, b : 2 }"; the separator goes before every field
        // except the first.
        encoder.append(builder, "{ ");
        int no = 0;
        for (DocumentNode e : object.getFields()) {
            if (no > 0) {
                encoder.append(builder, ", ");
            }
            // Each field goes back through the registry, so a nested document picks its own
            // encoder.
            registry.encodeValue(e, builder, opt);
            ++no;
        }
        // With no fields, "{ " is followed only by "}", giving "{ }".
        encoder.append(builder, no > 0 ? " }" : "}");
    }
}
