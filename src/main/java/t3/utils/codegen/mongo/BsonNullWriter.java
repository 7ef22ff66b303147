/*
 * Writes a BSON null as a new BsonNull() expression and records the org.bson import it needs. The
 * value itself is ignored.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BsonNullWriter extends ValueEncoder {

    final JavaValueWriters generator;

    BsonNullWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        generator.addImport("org.bson.BsonNull");
        append(sb, "new BsonNull()");
    }
}
