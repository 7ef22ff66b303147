/*
 * Renders a document as new BasicDBObject() followed by one .append(...) call per element, each on
 * its own line. Each element's text comes from the shared encoder registry.
 */
package t3.utils.codegen.mongo;

import app.utils.DumpOption;
import t3.utils.bson.access.ArrayAccessor;
import t3.utils.bson.access.ArrayView;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.ContainerGenerator;

class BasicDBObjectWriter extends ContainerGenerator {

    final JavaValueWriters generator;

    public BasicDBObjectWriter(JavaValueWriters generator, EncoderRegistry serializer, ArrayAccessor typeInfo) {
        super(generator, serializer, typeInfo);
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {

        ArrayView array = adapt(value);

        generator.addImport("com.mongodb.BasicDBObject");

        // A non-empty document gets two indent levels so its .append lines nest under the
        // constructor. An empty one stays as new BasicDBObject() on one line and skips both the
        // indents and the outdents.
        if (array.getSize() > 0) {
            indent();
        }

        append(sb, "new BasicDBObject()");

        if (array.getSize() > 0) {
            indent();
        }

        for (Object item : array) {
            generator.newLine(sb);
            append(sb, ".append(");
            // The line count is taken before the element is written so that a multi-line element,
            // such as a nested document, can be detected and its closing parenthesis put on its
            // own line.
            int currentLineNumber = generator.getLineNumber();
            // Map.Entry elements go to MapEntryWriter, which writes "key", value, so the call
            // reads .append("key", value).
            serialize(item, sb, option);

            if (generator.getLineNumber() > currentLineNumber) {
                generator.newLine(sb);
            }

            append(sb, ")");
        }

        if (array.getSize() > 0) {
            outdent();
            outdent();
        }
    }
}
