/*
 * Unwraps an ArrayDocument and encodes its array with the multi-line layout. Passing
 * FIELD_VALUE_ONLY drops the name prefix and sends NONE to the elements, so the caller's option is
 * ignored.
 */
package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.ArrayDocument;
import app.utils.document.ArrayNode;

class FieldDocumentEncoder extends MultiLineArrayEncoder {
    public FieldDocumentEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // encode the underlying array without its field name
        ArrayDocument doc = (ArrayDocument) value;
        ArrayNode array = doc.getArray();
        super.encode(array, builder, DumpOption.FIELD_VALUE_ONLY);
    }
}
