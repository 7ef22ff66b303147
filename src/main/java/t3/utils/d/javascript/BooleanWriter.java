/*
 * Writes a Boolean as the bare literal true or false, which needs no import because both are built
 * into JavaScript.
 */
package t3.utils.d.javascript;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BooleanWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    BooleanWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Boolean value = (Boolean) target;
        append(output, value == true ? "true" : "false");
    }
}
