/*
 * Writes JavaScript code without a scope as new Code("...") and records its import. The source
 * text is escaped through quote so quotes and newlines inside it stay valid Java.
 */
package t3.utils.codegen.mongo;

import org.bson.types.Code;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class CodeWriter extends ValueEncoder {

    final JavaValueWriters generator;

    CodeWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        Code code = (Code) value;
        generator.addImport("org.bson.types.Code");
        append(sb, "new Code(" + generator.quote(code.getCode()) + ")");
    }
}
