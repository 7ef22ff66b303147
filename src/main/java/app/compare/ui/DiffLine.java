/*
 * Holds one diff line: its text, line number, status and a list of change entries. Equality and
 * hash use only the text, so two lines with the same text are equal whatever their number or
 * status.
 */
package app.compare.ui;

import java.util.ArrayList;
import java.util.List;

public class DiffLine {

    private final StringBuilder text = new StringBuilder();
    private final int lineNumber;
    private final DiffLineStatus status;
    private final List changes = new ArrayList();

    /**
     * Starts with empty text and UNCHANGED status; text is then appended through getStringBuilder.
     */
    public DiffLine(int lineNumber) {
        this.lineNumber = lineNumber;
        this.status = DiffLineStatus.UNCHANGED;
    }

    public DiffLine(int lineNumber,
                    String text,
                    DiffLineStatus status,
                    List changes) {
        this.lineNumber = lineNumber;
        this.text.append(text);
        this.status = status;
        // Copies the given changes into this line's own list, so a null list throws; a null text
        // is appended as the characters "null".
        this.changes.addAll(changes);
    }

    /**
     * Returns the live buffer, and appending to it changes getText, equals and hashCode. A line
     * must therefore not be edited while it is a key in a hash-based collection.
     */
    public StringBuilder getStringBuilder() {
        return text;
    }

    public String getText() {
        return text.toString();
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public DiffLineStatus getStatus() {
        return status;
    }

    /**
     * Returns the internal list, not a copy.
     */
    public List getChanges() {
        return changes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DiffLine that = (DiffLine) o;
        if (getText().equals(that.getText())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getText().hashCode();
    }

    @Override
    public String toString() {
        return getText();
    }
}
