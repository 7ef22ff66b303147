package t3.utils.querycode;

import t3.utils.bson.container.ContainerAdapter;
import t3.utils.bson.container.ContainerValue;
import t3.utils.bson.text.EncoderRegistry;

/**
 * Base class for writing containers in a language file.
 */
public abstract class ContainerGenerator extends SerializingGeneratorBase {
    /**
     * Initializes a new instance.
     * @param generator The generator.
     */
    public ContainerGenerator(GeneratorBase generator,
        EncoderRegistry serializer, ContainerAdapter containerAdapter) {
        // delegate
        super(generator, serializer);

        // store
        this.generator = generator;

        // adapter is required
        if (containerAdapter == null) {
            // Fails at construction so a generator without an adapter cannot exist; the message
            // names the concrete subclass.
            throw new RuntimeException(
                "no container adapter exists for " + this.getClass());
        }

        // store
        this.containerAdapter = containerAdapter;
    }

    /**
     * Returns a container value for the entire container.
     * @param container
     * @return
     */
    protected ContainerValue adapt(Object container) {
        // process
        return this.containerAdapter.adapt(container);
    }

    // properties
    private ContainerAdapter containerAdapter;

    // common
    final GeneratorBase generator;
}
