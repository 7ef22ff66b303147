/*
 * Writes the BSON MaxKey as "new MaxKey()" and records a MaxKey import, which requireLines turns
 * into var MaxKey = mongodb.MaxKey;.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class MaxKeyWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    MaxKeyWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        converter.addImport("MaxKey");
        append(output, "new MaxKey()");
    }
}
