/*
 * Renders a BSONTimestamp as a Java constructor call and records the import that the generated
 * program needs.
 */
package t3.utils.codegen.mongo;

import org.bson.types.BSONTimestamp;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class BSONTimestampWriter extends ValueEncoder {

    final JavaValueWriters generator;

    BSONTimestampWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        BSONTimestamp timestamp = (BSONTimestamp) value;
        generator.addImport("org.bson.types.BSONTimestamp");
        // The seconds value comes before the increment, as in the constructor, so time 5 and inc 1
        // give new BSONTimestamp(5, 1).
        append(sb, "new BSONTimestamp(" + timestamp.getTime() + ", " + timestamp.getInc() + ")");
    }
}
