/*
 * Writes BsonUndefined as the bare word undefined, which needs no import because it is a global
 * value in JavaScript.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class UndefinedWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    UndefinedWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        append(output, "undefined");
    }
}
