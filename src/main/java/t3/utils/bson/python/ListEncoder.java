/*
 * Writes a list container as a Python list with each element on its own indented line, separated
 * by commas, and the closing bracket back at the outer indent. Elements go through serialize, so
 * nested documents and lists get the same layout one level deeper. An empty list prints as [].
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.querycode.ContainerGenerator;
import t3.utils.bson.container.ContainerValue;
import t3.utils.bson.container.ContainerType;
import t3.utils.bson.text.EncoderRegistry;

class ListEncoder extends ContainerGenerator {
    final BsonPythonEncoder encoder;
    public ListEncoder(
            BsonPythonEncoder encoder,
            EncoderRegistry serializers,
            ContainerType valueType
    ) {
        super(encoder, serializers, valueType);
        this.encoder = encoder;
    }

    @Override
    public void encode(Object value, StringBuilder b, DumpOption options) {
        ContainerValue adapted = adapt(value);
        write(b, "[");
        // Indenting before the first newline starts the elements one level deeper; unindenting
        // before the last newline lines ] up with [.
        if (adapted.getSize() > 0) {
            indent();
            encoder.newLine(b);
        }
        int i = 0;
        for (Object v : adapted) {
            serialize(v, b, options);
            if (++i < adapted.getSize()) {
                write(b, ",");
                encoder.newLine(b);
            }
        }
        if (adapted.getSize() > 0) {
            unindent();
            encoder.newLine(b);
        }
        write(b, "]");
    }

}
