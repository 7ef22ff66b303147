/*
 * Ignores the value and writes MaxKey(), registering the bson.max_key import; every MaxKey is the
 * same, so no data is carried.
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class MaxKeyEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    MaxKeyEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        encoder.addImport("bson.max_key.MaxKey");
        write(b, "MaxKey()");
    }
}
