/*
 * Renders an ObjectId as new ObjectId with its hexadecimal string and records the import.
 */
package t3.utils.codegen.mongo;

import org.bson.types.ObjectId;

import app.utils.DumpOption;
import t3.utils.bson.text.ValueEncoder;

class ObjectIdWriter extends ValueEncoder {

    final JavaValueWriters generator;

    ObjectIdWriter(JavaValueWriters generator) {
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        ObjectId id = (ObjectId) value;
        generator.addImport("org.bson.types.ObjectId");
        // The 24-character hex form is passed as a quoted string, so the generated constructor
        // rebuilds the same id.
        append(sb, "new ObjectId(" + generator.quote(id.toHexString()) + ")");
    }
}
