/*
 * Writes an Integer as its plain decimal text with no wrapper or import, unlike Long values, which
 * LongWriter wraps in Long.fromString.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class IntegerWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    IntegerWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Integer value = (Integer) target;
        append(output, value.toString());
    }
}
