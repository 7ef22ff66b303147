package t3.utils.bson.text.config;

import t3.utils.bson.json.format.FormatterFactory;

/**
 * Default layouts for the encoder registries: portable output is indented over several lines,
 * legacy output stays on one line.
 */
public final class SerializerConfigs {
    private SerializerConfigs() {
    }

    public static SerializerConfig portableDefaults() {
        // Multi-line layout used by the portable registries.
        return FormatterFactory.createIndented();
    }

    public static SerializerConfig legacyDefaults() {
        // One-line layout used by the legacy registries.
        return FormatterFactory.createCompact();
    }
}
