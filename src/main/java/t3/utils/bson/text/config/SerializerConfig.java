package t3.utils.bson.text.config;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import t3.utils.bson.json.format.OutputStyle;
import t3.utils.bson.text.writer.SerializerState;

/**
 * Layout of serialized text: line breaks, indentation and output mode. Encoders write through it,
 * so one instance decides how a whole value is laid out.
 */
public abstract class SerializerConfig {

    /**
     * Portable until setMode changes it.
     */
    private OutputStyle mode = OutputStyle.PORTABLE;

    private SerializerState state = new SerializerState();

    private int indentLevel = 0;

    /**
     * Spaces per indent level.
     */
    private int indentCount = 4;

    /**
     * Pending text that is flushed ahead of the next write and then cleared.
     */
    private final ArrayList lines = new ArrayList();

    public abstract String getNewLine();

    public String getIndent() {
        return getIndentString();
    }

    public String getIndentString() {
        // Level 2 at 4 spaces per level gives 8 spaces; a level of zero or below gives an empty
        // string.
        return StringUtils.repeat(" ", getIndentLevel() * getIndentCount());
    }

    public void pushIndent() {
        indent();
    }

    public void popIndent() {
        outdent();
    }

    /**
     * Without column tracking the next level is one indent deeper.
     */
    public void pushColumn() {
        pushIndent();
    }

    public void indent() {
        // There is no upper bound, so each push needs a matching pop to get back to the outer
        // level.
        setIndentLevel(getIndentLevel() + 1);
    }

    /**
     * Clamped at zero, so an extra outdent cannot make the level negative.
     */
    public void outdent() {
        setIndentLevel(Math.max(0, getIndentLevel() - 1));
    }

    /**
     * Counts a finished line in the state.
     */
    public void newLine() {
        getState().nextLine();
    }

    public void write(StringBuilder buffer, String s) {
        appendTo(buffer, s);
    }

    /**
     * Pending lines go out before the text.
     */
    public void appendTo(StringBuilder buffer, String output) {
        // Pending lines go out in the order they were added, all before the given text.
        for (Object line : getLines()) {
            buffer.append(line);
        }
        // Cleared after flushing, so each pending line is written only once.
        getLines().clear();
        buffer.append(output);
    }

    public OutputStyle getMode() {
        return mode;
    }

    public void setMode(OutputStyle mode) {
        this.mode = mode;
    }

    public SerializerState getState() {
        return state;
    }

    public void setState(SerializerState state) {
        this.state = state;
    }

    public int getIndentLevel() {
        return indentLevel;
    }

    public void setIndentLevel(int level) {
        // Not clamped here, unlike outdent; a negative level still yields an empty indent.
        this.indentLevel = level;
    }

    public int getIndentCount() {
        return indentCount;
    }

    public void setIndentCount(int i) {
        // Changes the width of every level, including levels already pushed.
        this.indentCount = i;
    }

    public ArrayList getLines() {
        return lines;
    }
}
