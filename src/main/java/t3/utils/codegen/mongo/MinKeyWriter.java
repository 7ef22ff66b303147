/*
 * Writes the BSON minimum key as new MinKey() and records its import. The incoming value is never
 * read.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class MinKeyWriter extends ValueEncoder {

    final JavaValueWriters generator;

    MinKeyWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        generator.addImport("org.bson.types.MinKey");
        append(sb, "new MinKey()");
    }
}
