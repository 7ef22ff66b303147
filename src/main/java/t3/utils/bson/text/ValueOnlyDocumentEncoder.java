package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;

/**
 * Single-line counterpart of FieldDocumentEncoder, used by the legacy registries.
 */
class ValueOnlyDocumentEncoder extends SingleLineArrayEncoder {
    public ValueOnlyDocumentEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // encode the underlying array without its field name
        ArrayDocument doc = (ArrayDocument) value;
        ArrayNode array = doc.getArray();
        // FIELD_VALUE_ONLY drops the name; the elements are then encoded with NONE.
        super.encode(array, builder, DumpOption.FIELD_VALUE_ONLY);
    }
}
