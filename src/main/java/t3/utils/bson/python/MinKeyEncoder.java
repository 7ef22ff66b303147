/*
 * Ignores the value and writes MinKey(), registering the bson.min_key import; every MinKey is the
 * same, so no data is carried.
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class MinKeyEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    MinKeyEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        encoder.addImport("bson.min_key.MinKey");
        write(b, "MinKey()");
    }
}
