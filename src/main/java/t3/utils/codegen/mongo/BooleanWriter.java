/*
 * Writes a Boolean as the bare Java literal true or false, with no import and no wrapper
 * construction.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BooleanWriter extends ValueEncoder {

    final JavaValueWriters generator;

    BooleanWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        append(sb, ((Boolean) value).booleanValue() ? "true" : "false");
    }
}
