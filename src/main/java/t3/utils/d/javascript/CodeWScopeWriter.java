/*
 * Writes a CodeWScope as a multi-line "new Code(code, scope)" call. The quoted code string sits on
 * its own line, and the scope is passed back through serialize so its registered writer renders
 * it. One indentation level is opened before the arguments and closed before ")".
 */
package t3.utils.d.javascript;

import org.bson.types.CodeWScope;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.SerializingGeneratorBase;

class CodeWScopeWriter extends SerializingGeneratorBase {

    final JavaScriptValueConverter converter;

    public CodeWScopeWriter(JavaScriptValueConverter converter, EncoderRegistry customEncoders) {
        super(converter, customEncoders);
        this.converter = converter;
    }

    @Override
    public void encode(Object target, StringBuilder output, DumpOption option) {
        CodeWScope value = (CodeWScope) target;
        converter.addImport("Code");
        append(output, "new Code(");
        indent();
        converter.newLine(output);
        // The comma is added here because serialize writes only the scope value itself.
        append(output, converter.quote(value.getCode()) + ",");
        converter.newLine(output);
        serialize(value.getScope(), output, option);
        outdent();
        converter.newLine(output);
        append(output, ")");
    }
}
