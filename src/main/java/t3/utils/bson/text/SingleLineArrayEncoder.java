/*
 * Chooses the key prefix the same way as the multi-line array encoder. It then writes every
 * element on the current line, separated by ", ", with no indentation, each encoded through the
 * registry.
 */
package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;

/**
 * encoder for arrays that opens them in [ on the same line as the parent key-element
 * and also closes it in the same line.
 */
class SingleLineArrayEncoder extends RegistryAwareEncoder {
    SingleLineArrayEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        ArrayNode array = (ArrayNode) value;

        // In full-path mode the key is the path and the elements get NONE. In value-only mode
        // there is no key and the elements get NONE. Otherwise a named, non-element node gets its
        // name as the key and the option passes through.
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

        // An empty array yields "[  ]", where the two padding strings meet.
        append(builder, "[ ");

        int no = 0;
        for (DocumentNode e : array.getElements()) {
            if (no > 0) {
                append(builder, ", ");
            }

            registry.encodeValue(e, builder, opt);
            ++no;
        }
        append(builder, " ]");
    }
}
