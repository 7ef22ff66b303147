/*
 * Writes the literal null whatever the target is. The converter registers it for both BsonNull and
 * a missing value.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class NullWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    NullWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        append(output, "null");
    }
}
