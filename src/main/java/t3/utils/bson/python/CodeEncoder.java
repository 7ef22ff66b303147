/*
 * Emits a BSON Code value as a Python Code call whose argument is the JavaScript source as an
 * escaped Unicode string literal, and records the bson.code import.
 */
package t3.utils.bson.python;

import org.bson.types.Code;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class CodeEncoder extends ValueEncoder {
    final BsonPythonEncoder encoder;
    CodeEncoder(BsonPythonEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void encode(Object v, StringBuilder b, DumpOption options) {
        Code bi = (Code)v;
        encoder.addImport("bson.code.Code");
        write(b, "Code(" + encoder.quoteUnicodeString(bi.getCode()) + ")");
    }
}
