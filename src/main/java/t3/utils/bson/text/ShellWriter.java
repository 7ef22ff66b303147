package t3.utils.bson.text;

/**
 * Mongo shell syntax over several indented lines: ObjectId(...), ISODate(...), NumberLong(...).
 */
public class ShellWriter extends RegistryCodec {
    @Override
    protected EncoderRegistry createRegistry() {
        // The portable registry writes shell constructors over indented lines.
        return StringCodecFactory.createPortableRegistry();
    }
}
