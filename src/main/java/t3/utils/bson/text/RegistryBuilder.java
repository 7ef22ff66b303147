package t3.utils.bson.text;

import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.bson.text.config.SerializerConfig;

/**
 * Registry filled type by type with register; the config set on it lays out everything its
 * encoders write.
 */
public class RegistryBuilder extends EncoderRegistry {

    /**
     * Lookup is by exact class, so insertion order does not change which encoder is found.
     */
    private final Map<Class<?>, ValueEncoder> encoders = new LinkedHashMap<>();

    private ValueEncoder nullEncoder;

    private SerializerConfig config;

    /**
     * A null type registers the encoder for null values.
     */
    public void register(Class<?> type, ValueEncoder encoder) {
        // The encoder then writes through this registry's config. Registering one encoder in two
        // registries keeps only the last owner.
        encoder.attach(this);
        if (type == null) {
            nullEncoder = encoder;
        } else {
            // Registering a type again replaces its encoder.
            encoders.put(type, encoder);
        }
    }

    @Override
    protected ValueEncoder findEncoder(Class<?> type) {
        if (type == null) {
            return nullEncoder;
        }
        // Classes win over interfaces: the whole superclass chain is searched before any interface
        // is tried.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            ValueEncoder encoder = encoders.get(c);
            if (encoder != null) {
                return encoder;
            }
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            // Interfaces are tried in declaration order, the subclass's before its superclass's.
            for (Class<?> i : c.getInterfaces()) {
                ValueEncoder encoder = findInterfaceEncoder(i);
                if (encoder != null) {
                    return encoder;
                }
            }
        }
        // Null makes serialize fall back to the value's toString.
        return null;
    }

    /**
     * Depth-first search: the interface's own entry first, then its superinterfaces in order.
     */
    private ValueEncoder findInterfaceEncoder(Class<?> type) {
        ValueEncoder encoder = encoders.get(type);
        if (encoder == null) {
            for (Class<?> i : type.getInterfaces()) {
                encoder = findInterfaceEncoder(i);
                if (encoder != null) {
                    break;
                }
            }
        }
        return encoder;
    }

    @Override
    public SerializerConfig getConfig() {
        return config;
    }

    public void setConfig(SerializerConfig config) {
        this.config = config;
    }

    public void applyConfig(SerializerConfig config) {
        setConfig(config);
    }

    /**
     * The config is also the writer that text goes through.
     */
    public SerializerConfig getWriter() {
        // Null until setConfig or applyConfig runs, and encoders write through it, so a config
        // must be set before serializing.
        return config;
    }
}
