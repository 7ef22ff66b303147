package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.DocumentNode;

/**
 * The "name : " before a field's value, as the array encoders write it: the full path replaces the
 * name, value-only and array elements print none. Returns the option for the value.
 */
final class FieldPrefix {
    private FieldPrefix() {
    }

    static DumpOption write(ValueEncoder encoder, EncoderRegistry registry, DocumentNode node, StringBuilder builder, DumpOption opt) {
        if (DumpOption.FIELD_WITH_FULL_PATHNAME == opt) {
            // The path is always written with NONE, whatever option came in.
            registry.encodeValue(node.getPath(), builder, DumpOption.NONE);
            encoder.append(builder, " : ");
            return DumpOption.NONE;
        } else if (DumpOption.FIELD_VALUE_ONLY == opt) {
            // Nothing is written, and NONE is returned so nested fields print their own names
            // again.
            return DumpOption.NONE;
        } else if (!node.isArrayChild()) {
            registry.encodeValue(node.getName(), builder, opt);
            encoder.append(builder, " : ");
        }
        return opt;
    }
}
