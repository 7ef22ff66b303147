package t3.utils.bson.text;

import app.utils.TextValue;

/**
 * Simple multi-line JSON: indented, numbers written plainly.
 */
public class QueryPlanFormatter extends RegistryCodec {
    @Override
    protected EncoderRegistry createRegistry() {
        return StringCodecFactory.createCompactRegistry();
    }

    public TextValue format(Object value) {
        // Same as toText: the whole value with no dump option.
        return toText(value);
    }
}
