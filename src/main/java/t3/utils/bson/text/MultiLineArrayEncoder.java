/*
 * Writes an array node as an optional key followed by a bracketed list, with each element on its
 * own line one indent deeper. The dump option picks the prefix and what the elements receive.
 */
package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;

class MultiLineArrayEncoder extends RegistryAwareEncoder {
    MultiLineArrayEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        ArrayNode array = (ArrayNode) value;

        // In full-path mode the key is the node's path, encoded with NONE. In value-only mode
        // there is no key. Otherwise only a node that is not a parent array's element gets its
        // name as the key, and the option passes on unchanged.
        if (DumpOption.FIELD_WITH_FULL_PATHNAME == opt) {
            registry.encodeValue(array.getPath(), builder, DumpOption.NONE);
            append(builder, " : ");
            opt = DumpOption.NONE;
        } else if (DumpOption.FIELD_VALUE_ONLY == opt) {
            opt = DumpOption.NONE;
        } else if (!array.isArrayChild()) {
            registry.encodeValue(array.getName(), builder, opt);
            append(builder, " : ");
        }

        append(builder, "[");
        newline(builder);
        increaseIndent();

        int no = 0;
        // There is no empty case here, so an empty array still gets its opening and closing lines.
        for (DocumentNode e : array.getElements()) {
            if (no > 0) {
                append(builder, ", ");
                newline(builder);
            }
            indent(builder);
            registry.encodeValue(e, builder, opt);
            ++no;
        }
        newline(builder);
        decreaseIndent();
        indent(builder);
        append(builder, "]");
    }
}
