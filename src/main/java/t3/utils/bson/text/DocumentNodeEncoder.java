package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.document.DocumentNode;

/**
 * Writes a field as "name : value", the value encoded through the registry.
 */
class DocumentNodeEncoder extends RegistryAwareEncoder {
    DocumentNodeEncoder(EncoderRegistry registry) {
        super(registry);
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        DocumentNode node = (DocumentNode) value;
        // The prefix can change the option, for example to NONE after a full path, so the value
        // uses the option it returns.
        opt = FieldPrefix.write(this, registry, node, builder, opt);
        registry.encodeValue(node.getValue(), builder, opt);
    }
}
