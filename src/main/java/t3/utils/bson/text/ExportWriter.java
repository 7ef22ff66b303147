package t3.utils.bson.text;

/**
 * The $-keyed JSON of mongoexport ({ "$oid" : ... }, { "$date" : ... }); strict also wraps
 * integers.
 */
public class ExportWriter extends RegistryCodec {
    private final boolean strict;

    public ExportWriter(boolean strict) {
        this.strict = strict;
    }

    @Override
    protected EncoderRegistry createRegistry() {
        return StringCodecFactory.createLegacyRegistry(strict);
    }
}
