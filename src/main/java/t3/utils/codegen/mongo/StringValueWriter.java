/*
 * Writes a String as a Java string literal, escaping it through quote so embedded quotes and
 * control characters stay valid source.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class StringValueWriter extends ValueEncoder {

    final JavaValueWriters generator;

    StringValueWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        String str = (String) value;
        append(sb, generator.quote(str));
    }
}
