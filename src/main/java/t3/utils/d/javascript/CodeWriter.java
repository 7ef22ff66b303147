/*
 * Writes scope-less code as "new Code(\"...\")" on one line, quoting the source through the
 * converter and recording a Code import for the generated header.
 */
package t3.utils.d.javascript;

import org.bson.types.Code;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class CodeWriter extends ValueEncoder {

    final JavaScriptValueConverter converter;

    CodeWriter(JavaScriptValueConverter converter) {
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        Code value = (Code) target;
        converter.addImport("Code");
        append(output, "new Code(" + converter.quote(value.getCode()) + ")");
    }
}
