/*
 * Writes a Long as Long.fromString applied to its quoted decimal text, so values above 2^53, which
 * a JavaScript number cannot hold exactly, keep every digit. It also records a Long import.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class LongWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    LongWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Long value = (Long) target;
        converter.addImport("Long");
        append(output, "Long.fromString(" + converter.quote(value.toString()) + ")");
    }
}
