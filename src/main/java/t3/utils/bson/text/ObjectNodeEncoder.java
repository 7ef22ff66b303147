package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectNode;

/**
 * Writes an embedded document as "name : {", one field per line, then the closing brace on its own
 * indented line.
 */
class ObjectNodeEncoder extends RegistryAwareEncoder {
    ObjectNodeEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        ObjectNode object = (ObjectNode) value;
        opt = FieldPrefix.write(this, registry, object, builder, opt);

        // The opening brace ends its own line, and the fields go one indent level deeper.
        append(builder, "{ ");
        newline(builder);
        increaseIndent();
        int no = 0;
        for (DocumentNode e : object.getFields()) {
            if (no > 0) {
                append(builder, ", ");
                newline(builder);
            }
            // Each field line starts at the deeper level's indent.
            indent(builder);
            registry.encodeValue(e, builder, opt);
            ++no;
        }
        // The level drops back before the closing brace, so it lines up with the outer level. With
        // no fields, an empty line comes between the braces.
        newline(builder);
        decreaseIndent();
        indent(builder);
        append(builder, "}");
    }
}
