/*
 * Writes a map entry as a quoted key, a comma and the serialized value. This fills the argument
 * list of a generated .append call.
 */
package t3.utils.codegen.mongo;

import java.util.Map;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.SerializingGeneratorBase;

class MapEntryWriter extends SerializingGeneratorBase {

    final JavaValueWriters generator;

    public MapEntryWriter(JavaValueWriters generator, EncoderRegistry serializer) {
        super(generator, serializer);
        this.generator = generator;
    }

    @Override
    public void encode(Object value, StringBuilder sb, DumpOption option) {
        Map.Entry entry = (Map.Entry) value;
        // Keys must be String; any other key type fails this cast before anything is written.
        append(sb, generator.quote((String) entry.getKey()));
        append(sb, ", ");
        // The value goes back through the registry, so nested documents and lists come out as
        // their full expressions.
        serialize(entry.getValue(), sb, option);
    }
}
