/*
 * Writes the root of a document tree as braces around its fields. Each field sits on its own line
 * one indent deeper, the fields are comma-separated, and each is encoded through the registry.
 */
package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;

class DocumentEncoder extends RegistryAwareEncoder {
    DocumentEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        RootDocument doc = (RootDocument) value;
        // Only blob truncation reaches the fields. Any other option, such as FIELD_VALUE_ONLY from
        // an enclosing array, is reset to NONE.
        if (opt != DumpOption.CUT_OFF_BINARY_BLOBS) {
            opt = DumpOption.NONE;
        }

        append(builder, "{ ");
        newline(builder);
        increaseIndent();

        int no = 0;
        for (DocumentNode e : doc.getFields()) {
            if (no > 0) {
                append(builder, ", ");
                newline(builder);
            }
            indent(builder);
            registry.encodeValue(e, builder, opt);
            ++no;
        }
        newline(builder);
        decreaseIndent();
        indent(builder);
        append(builder, "}");
    }
}
