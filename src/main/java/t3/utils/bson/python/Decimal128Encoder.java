/*
 * Writes a Decimal128 as a Python Decimal128 call on its quoted string form, so the exact digits
 * that toString produces are kept, and records the import.
 */
package t3.utils.bson.python;

import org.bson.types.Decimal128;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class Decimal128Encoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    Decimal128Encoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        Decimal128 ts = (Decimal128)v;
        encoder.addImport("bson.decimal128.Decimal128");
        write(b, "Decimal128(" + encoder.quoteString(ts.toString()) + ")");
    }

}
