package t3.utils.bson.text;

import app.utils.DumpOption;
import app.utils.TextValue;
import app.utils.ValueCodec;

/**
 * A codec that renders values as text through an encoder registry. Each call builds its own
 * registry, since a registry keeps indentation state while it writes.
 */
abstract class RegistryCodec implements ValueCodec {

    /**
     * Must return a new registry on each call; encode relies on this for fresh layout state.
     */
    protected abstract EncoderRegistry createRegistry();

    @Override
    public TextValue encode(Object value, DumpOption dumpOption) {
        TextValue result = new TextValue();
        // Each call builds its own registry, so indentation from one value never carries into the
        // next.
        result.text = createRegistry().serialize(value, dumpOption);
        return result;
    }

    /**
     * The text of the whole value.
     */
    @Override
    public TextValue toText(Object value) {
        return encode(value, DumpOption.NONE);
    }
}
