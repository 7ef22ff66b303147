/*
 * Writes a String as a u-prefixed, double-quoted Python literal, escaped by the shared encoder so
 * quotes, control characters and non-ASCII text survive.
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class StringEncoder extends ValueEncoder {

    final BsonPythonEncoder encoder;
    StringEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }
    
    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        String s = (String)v;
        write(b, encoder.quoteUnicodeString(s));
    }
}
