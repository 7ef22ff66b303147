/*
 * Writes the BSON maximum key as new MaxKey() and records its import. The incoming value is never
 * read.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class MaxKeyWriter extends ValueEncoder {

    final JavaValueWriters generator;

    MaxKeyWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        generator.addImport("org.bson.types.MaxKey");
        append(sb, "new MaxKey()");
    }
}
