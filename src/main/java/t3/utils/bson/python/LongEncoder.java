/*
 * Wraps a Long in an Int64 call and registers the bson.int64 import, which keeps it distinct from
 * Integer values, since those print as bare digits.
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class LongEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    LongEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        Long l = (Long)v;
        encoder.addImport("bson.int64.Int64");
        write(b, "Int64(" + l.toString() + ")");
    }
}
