/*
 * Writes a String as a double-quoted literal through the converter's quote, so quotes, backslashes
 * and control characters are escaped JSON-style.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class StringValueWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    StringValueWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        String value = (String) target;
        append(output, converter.quote(value));
    }
}
