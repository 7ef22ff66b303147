package t3.utils.bson.text;

/**
 * can hold a reference to the registry and requires it
 * for resolving nested elements.
 */
abstract class RegistryAwareEncoder extends ValueEncoder {

    /**
     * Used to encode nested values, so their form follows the registry's entries.
     */
    protected final EncoderRegistry registry;

    RegistryAwareEncoder(EncoderRegistry registry) {
        this.registry = registry;
    }
}
