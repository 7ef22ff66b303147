package t3.utils.querycode;

import app.utils.DumpOption;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.bson.text.ValueEncoder;

/**
 * Base class for a value generator that delegates to a serializer.
 */
public abstract class SerializingGeneratorBase extends ValueEncoder {
    /**
     * Initializes a new instance.
     * @param generator The generator.
     */
    public SerializingGeneratorBase(GeneratorBase generator, EncoderRegistry serializer) {
        // store
        this.generator = generator;
        // The serializer is kept private; subclasses reach it only through serialize.
        this.serializer = serializer;
    }

    /**
     * Serializes the specified value to the output.
     * @param value
     */
    protected void serialize(Object value, StringBuilder output,
        DumpOption options) {
        // serialize
        this.serializer.encode(value, output, options);
    }

    /**
     * Set once in the constructor and never reassigned.
     */
    private EncoderRegistry serializer;

    // common
    final GeneratorBase generator;
}
