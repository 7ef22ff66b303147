package t3.utils.bson.text;

import app.utils.DumpOption;

/**
 * Encodes any value with the encoder registered for its type, so nested values follow the same
 * registry.
 */
public abstract class EncoderRegistry extends ValueEncoder {

    /**
     * The encoder for the type, its nearest registered superclass or interface; for null the one
     * registered for null values.
     */
    protected abstract ValueEncoder findEncoder(Class<?> type);

    /**
     * A value without an encoder is written with its toString.
     */
    public void serialize(Object value, StringBuilder builder, DumpOption opt) {
        // Null has no class, so the lookup asks for the encoder registered for null values.
        ValueEncoder encoder = findEncoder(value == null ? null : value.getClass());
        if (encoder != null) {
            encoder.encode(value, builder, opt);
        } else {
            // A null value with no null encoder is written as the text "null".
            append(builder, String.valueOf(value));
        }
    }

    public String serialize(Object value) {
        return serialize(value, DumpOption.NONE);
    }

    public String serialize(Object value, DumpOption opt) {
        // Each call gets a fresh builder, so its output never mixes with text from earlier calls.
        StringBuilder builder = new StringBuilder();
        serialize(value, builder, opt);
        return builder.toString();
    }

    @Override
    public void encode(Object value, StringBuilder builder, DumpOption opt) {
        // A registry is itself an encoder, so it can be registered and nested values go through
        // the same lookup.
        serialize(value, builder, opt);
    }

    public void encodeValue(Object value, StringBuilder builder, DumpOption opt) {
        serialize(value, builder, opt);
    }

    public void write(Object value, StringBuilder builder, DumpOption opt) {
        serialize(value, builder, opt);
    }
}
