/*
 * Writes the BSON MinKey as "new MinKey()" and records a MinKey import, which requireLines turns
 * into var MinKey = mongodb.MinKey;.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class MinKeyWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    MinKeyWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        converter.addImport("MinKey");
        append(output, "new MinKey()");
    }
}
