/*
 * Writes a Long as a Java long literal by appending the L suffix to its decimal text.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class LongWriter extends ValueEncoder {

    final JavaValueWriters generator;

    LongWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        Long longValue = (Long) value;
        // Without the suffix a value above the int range would not compile, and even small values
        // would become Integer instead of Long. So 7 comes out as 7L.
        append(sb, longValue.toString() + "L");
    }
}
