/*
 * Writes a driver BSON list in brackets. An empty list becomes "[ ]". Otherwise each element goes
 * on its own line one indent deeper, encoded through the registry, and every line except the last
 * ends with a comma.
 */
package t3.utils.bson.text;

import org.bson.types.BasicBSONList;

import app.utils.DumpOption;

class BsonListEncoder extends RegistryAwareEncoder {
    BsonListEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        BasicBSONList array = (BasicBSONList) value;
        if (array.isEmpty()) {
            append(builder, "[ ]");
        } else {
            append(builder, "[");
            newline(builder);
            increaseIndent();

            int no = 0;
            for (Object e : array) {
                if (no > 0) {
                    append(builder, ", ");
                    newline(builder);
                }
                indent(builder);
                registry.encodeValue(e, builder, opt);
                ++no;
            }
            newline(builder);
            // The indent is restored before the closing bracket so that the bracket lines up with
            // the line that opened the list.
            decreaseIndent();
            indent(builder);
            append(builder, "]");
        }
    }
}
