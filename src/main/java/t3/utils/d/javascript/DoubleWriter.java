/*
 * Writes a Double as a JavaScript number literal, using the JavaScript globals NaN, Infinity and
 * -Infinity for the special values.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class DoubleWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    DoubleWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Double value = (Double) target;
        // In a sort clause the value is truncated to an int, so 1.0 prints "1" and -1.0 prints
        // "-1". This test comes before the NaN test, so NaN prints "0" here.
        if (option == DumpOption.SORT_CLAUSE) {
            append(output, String.format("%d", value.intValue()));
        } else if (value.isNaN()) {
            append(output, "NaN");
        } else if (value.isInfinite()) {
            append(output, value > 0 ? "Infinity" : "-Infinity");
        } else {
            append(output, value.toString());
        }
    }
}
