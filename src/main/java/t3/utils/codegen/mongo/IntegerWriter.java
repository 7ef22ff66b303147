/*
 * Writes an Integer as its plain decimal text with no suffix, so 42 comes out as 42.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class IntegerWriter extends ValueEncoder {

    final JavaValueWriters generator;

    IntegerWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        append(sb, ((Integer) value).toString());
    }
}
