/*
 * Writes an Integer as its bare decimal digits, which Python reads as an int without any import.
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class IntegerEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    IntegerEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        write(b, ((Integer)v).toString());
    }
}
