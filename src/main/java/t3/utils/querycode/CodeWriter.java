package t3.utils.querycode;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

import t3.utils.settings.AppSettings;
import t3.utils.bson.text.config.SerializerConfig;

/**
 * Responsible for working with lines of code.
 *
 * <p>Encapsulates details regarding:
 * <ul>
 * <li>indentation</li>
 * <li>new lines - resets the column to the current indentation</li>
 * </ul>
 *
 * <p>To just write a string, call write().
 *
 * <p>For higher-level calls like new line, indent, and outdent,
 * use the corresponding methods.
 */
public class CodeWriter extends SerializerConfig {
    // formatter
    @Override
    public String getNewLine() {
        // return
        return String.format("%n");
    }

    /**
     * Indent width is the top of the indent stack in spaces, so an empty stack gives no
     * indentation.
     */
    @Override
    public String getIndent() {
        // return
        return StringUtils.repeat(" ", this.currentIndent());
    }

    // state
    private Stack indentStack = new Stack();

    // writer methods
    @Override
    public void pushIndent() {
        // push - current indent plus the configured indent size
        this.indentStack.push(this.currentIndent() + AppSettings.getInstance().getEditorTabWidth());
    }

    /**
     * Throws EmptyStackException when called more often than pushIndent or pushColumn, so every
     * indent needs exactly one matching outdent.
     */
    @Override
    public void popIndent() {
        // pop
        this.indentStack.pop();
    }

    /**
     * Push the current column number to the indent stack.
     *
     * <p>This sets the indentation level to the current column.
     */
    @Override
    public void pushColumn() {
        // push
        this.indentStack.push(this.column);
    }

    /**
     * The stack holds boxed ints, both relative pushes (current plus indent size) and absolute
     * columns, so the top is always the full width to use.
     */
    private int currentIndent() {
        // return - top or 0 if empty
        return this.indentStack.empty() ? 0 : (int)((Integer)(this.indentStack.peek()));
    }

    private int lineNumber = 1;

    private int column = 0;

    /**
     * Writes a string, but splits on new line.
     * @param buffer
     * @param s
     */
    @Override
    public void write(StringBuilder buffer, String s) {
        // split on new line
        int start = 0;
        // Only '\n' is treated as a line break; a '\r' in the input is copied through as text.
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                // write line, new line, indent
                buffer.append(s.substring(start, i));
                // newLine also flushes queued lines and indents, so each embedded break in s lands
                // at the current indent.
                this.newLine(buffer);

                // next line starts after the new line
                start = i + 1;
            }
        }

        // append remaining sequence
        if (start < s.length()) {
            // Only the tail after the last break counts toward the column; newLine has already
            // reset column to the indent width.
            buffer.append(s.substring(start));
            // Example: writing "ab\ncd" at indent 4 leaves column 4 + 2 = 6.
            column += s.length() - start;
        }
    }

    /**
     * Returns the current line number.
     * @return
     */
    public int getLineNumber() {
        // return
        return this.lineNumber;
    }

    /**
     * Holds queued lines until the next newLine, which appends them in FIFO order right before the
     * line break.
     */
    private Queue pendingLines = new LinkedList();

    /**
     * Adds a line WITHOUT its new line.
     *
     * <p>The line will be added to the next call to newLine().
     * @param line
     */
    public void queueLine(String line) {
        // add
        this.pendingLines.add(line);
    }

    /**
     * Completes the current line (i.e. adds new line), then
     * indents spaces.
     * @param buffer
     */
    public void newLine(StringBuilder buffer) {
        // flush pending lines
        while (!this.pendingLines.isEmpty()) {
            // append
            String line = (String)(this.pendingLines.poll());
            // Queued lines are appended back to back with no separator between them, so several
            // queued lines share one output line.
            buffer.append(line);
        }

        // new line & indent
        buffer.append(this.getNewLine());
        // The indent is written eagerly, so an indent change after this call only affects the
        // following line.
        buffer.append(this.getIndent());

        // current column is last indent
        this.column = this.currentIndent();

        // increment
        ++this.lineNumber;
    }

    /**
     * A set, so adding the same directive twice emits it once; order comes only from sorting on
     * read.
     */
    private Set imports = new HashSet();

    public void addImport(String directive) {
        // add
        this.imports.add(directive);
    }

    /**
     * Sorted natural order gives stable output regardless of the order in which imports were
     * added.
     */
    public Stream getImports() {
        // return
        return this.imports.stream().sorted();
    }

    /**
     * Deduplicated like imports; sorted when read.
     */
    private Set references = new HashSet();

    public void addReference(String reference) {
        // add
        this.references.add(reference);
    }

    public Stream getReferences() {
        // return
        return this.references.stream().sorted();
    }

}
