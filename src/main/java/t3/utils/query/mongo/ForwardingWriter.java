/*
 * Wraps another serializer configuration and passes each overridden call to it, except appendTo,
 * which writes output straight into the given builder. Because state, indentation, line endings
 * and collected lines all come from the delegate, indentation changes made through this wrapper
 * are seen by whoever owns the delegate.
 */
package t3.utils.query.mongo;

import java.util.ArrayList;

import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.bson.text.writer.SerializerState;

class ForwardingWriter extends SerializerConfig {
    /**
     * Every override reads and writes this instance, so the wrapper's own inherited configuration
     * is bypassed for those calls.
     */
    private final SerializerConfig delegate;

    public ForwardingWriter(SerializerConfig delegate) {
        this.delegate = delegate;
    }

    @Override
    public SerializerState getState() {
        return delegate.getState();
    }

    @Override
    public void setState(SerializerState state) {
        delegate.setState(state);
    }

    @Override
    public String getNewLine() {
        return delegate.getNewLine();
    }

    @Override
    public String getIndentString() {
        return delegate.getIndentString();
    }

    @Override
    public void indent() {
        delegate.indent();
    }

    @Override
    public void outdent() {
        delegate.outdent();
    }

    @Override
    public void newLine() {
        delegate.newLine();
    }

    @Override
    public int getIndentLevel() {
        return delegate.getIndentLevel();
    }

    @Override
    public void setIndentLevel(int level) {
        delegate.setIndentLevel(level);
    }

    @Override
    public int getIndentCount() {
        return delegate.getIndentCount();
    }

    @Override
    public void setIndentCount(int i) {
        delegate.setIndentCount(i);
    }

    @Override
    public ArrayList getLines() {
        return delegate.getLines();
    }

    // Appends the output as is instead of passing it to the delegate
    @Override
    public void appendTo(StringBuilder guts, String output) {
        guts.append(output);
    }
}
