package t3.utils.bson.text;

import t3.utils.bson.json.format.FormatterFactory;

/**
 * Mongo shell syntax on a single line.
 */
public class DbObjectRendererImpl extends RegistryCodec {
    @Override
    protected EncoderRegistry createRegistry() {
        // The compact formatter keeps the whole value on one line, unlike ShellWriter.
        return StringCodecFactory.createRegistry(FormatterFactory.createCompact());
    }
}
