/*
 * Writes a Boolean as Python's capitalized literal, True or False, and needs no import.
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BooleanEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    BooleanEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        write(b, ((Boolean)v) ? "True" : "False");
    }
}
