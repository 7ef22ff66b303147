/*
 * Writes a document in one of two forms. Normally it is a Python dict with one item per indented
 * line. For a sort clause it is a single-line list. Each item goes to serialize; with EntryEncoder
 * items the dict form yields pairs like u"a": 1 and the sort form yields tuples, e.g. [ (u"a", 1),
 * (u"b", -1) ]. An empty document prints as {} or [] with no spaces or line breaks.
 */
package t3.utils.bson.python;

import app.utils.DumpOption;
import t3.utils.querycode.ContainerGenerator;
import t3.utils.bson.container.ContainerValue;
import t3.utils.bson.container.ContainerType;
import t3.utils.bson.text.EncoderRegistry;

class DocumentEncoder extends ContainerGenerator{
    final BsonPythonEncoder encoder;
    public DocumentEncoder(
        BsonPythonEncoder encoder,
        EncoderRegistry encoders,
        ContainerType valueType
    ) {
        super(encoder, encoders, valueType);
        this.encoder = encoder;
    }

    @Override
    public void encode(Object value, StringBuilder b, DumpOption options) {
        ContainerValue adapted = adapt(value);
        if (options == DumpOption.SORT_CLAUSE) {
            write(b, "[");
            if (adapted.getSize() > 0)
                write(b, " ");
            int i = 0;
            for (Object v : adapted) {
                serialize(v, b, options);
                // Pre-incrementing i puts separators only between items, so three items get two
                // commas and none after the last.
                if (++i < adapted.getSize()) {
                    write(b, ", ");
                }
            }
            if (adapted.getSize() > 0)
                write(b, " ");
            write(b, "]");
        } else {
            write(b, "{");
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
            write(b, "}");
        }
    }

}
