/*
 * Writes Python's None for any value it is given; the generator registers it for both BsonNull and
 * null.
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class NoneEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    NoneEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        write(b, "None");
    }
}
