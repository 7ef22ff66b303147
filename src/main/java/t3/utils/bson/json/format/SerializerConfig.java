/*
 * Base for the JSON output formatters: subclasses supply the newline and indent strings, and the
 * inherited pushIndent and popIndent calls are routed to the indentIn and indentOut hooks, which
 * do nothing unless overridden. Lombok generates getters for every field and setters for style,
 * indentLevel and lineLength.
 */
package t3.utils.bson.json.format;

import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

@Getter
public abstract class SerializerConfig extends t3.utils.bson.text.config.SerializerConfig {

    public abstract String getNewLine();

    public abstract String getIndent();

    public void indentIn() {
    }

    public void indentOut() {
    }

    @Override
    public void pushIndent() {
        indentIn();
    }

    @Override
    public void popIndent() {
        indentOut();
    }

    public void onFinish() {
    }

    @Setter
    protected OutputStyle style = OutputStyle.PORTABLE;

    @Setter
    private int indentLevel = 0;

    @Setter
    private int lineLength = 0;

    private ArrayList pendingLines = new ArrayList();

    public void append(StringBuilder stringBuilder, String line) {
        stringBuilder.append(line);
    }

}
