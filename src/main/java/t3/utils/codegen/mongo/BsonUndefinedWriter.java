/*
 * Writes the BSON undefined value as new BsonUndefined() and records its import. The incoming
 * value is never read, since undefined carries no data.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BsonUndefinedWriter extends ValueEncoder {

    final JavaValueWriters generator;

    BsonUndefinedWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        generator.addImport("org.bson.BsonUndefined");
        append(sb, "new BsonUndefined()");
    }
}
