package t3.utils.bson.text;

import app.utils.DumpOption;
import t3.utils.bson.text.config.SerializerConfig;

/**
 * Writes one kind of value as text. The layout helpers write through the config of the registry
 * the encoder is registered in.
 */
public abstract class ValueEncoder {

    /**
     * Set when the encoder is registered.
     */
    private EncoderRegistry owner;

    void attach(EncoderRegistry owner) {
        // Set by register; before that, getConfig and every layout helper have no owner to read
        // from.
        this.owner = owner;
    }

    public abstract void encode(Object value, StringBuilder builder, DumpOption opt);

    public SerializerConfig getConfig() {
        // The config is read on each call, so a config set after registration still takes effect.
        return owner.getConfig();
    }

    protected void append(StringBuilder builder, String text) {
        getConfig().write(builder, text);
    }

    protected void write(StringBuilder builder, String text) {
        append(builder, text);
    }

    protected void newline(StringBuilder builder) {
        // The newline text is written first, then the state counts the line.
        append(builder, getConfig().getNewLine());
        getConfig().newLine();
    }

    protected void indent(StringBuilder builder) {
        append(builder, getConfig().getIndent());
    }

    protected void increaseIndent() {
        getConfig().pushIndent();
    }

    protected void decreaseIndent() {
        getConfig().popIndent();
    }

    /**
     * With no builder argument, indent raises the level; indent with a builder writes the indent
     * text.
     */
    protected void indent() {
        increaseIndent();
    }

    protected void outdent() {
        decreaseIndent();
    }

    protected void unindent() {
        decreaseIndent();
    }

    /**
     * Each openType needs a matching closeType for isInType to return to false.
     */
    protected void openType() {
        getConfig().getState().openType();
    }

    protected void closeType() {
        getConfig().getState().closeType();
    }
}
