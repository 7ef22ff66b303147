package t3.utils.querycode;

import t3.utils.bson.container.ContainerAdapter;
import t3.utils.bson.container.ContainerAdapters;
import t3.utils.bson.container.ContainerValue;
import t3.utils.bson.text.RegistryBuilder;

/**
 * Provides common plumbing for language-specific generators.
 */
public abstract class GeneratorBase extends RegistryBuilder {
    /**
     * Returns true if the specified value has contents.
     * @param value
     * @return
     */
    public boolean hasContents(Object value) {
        // value is a container
        ContainerAdapter adapter = ContainerAdapters.forType(value.getClass());

        // no adapter means it has no contents
        if (adapter == null) {
            // Values whose type has no container adapter count as empty rather than failing; a
            // null value throws on getClass.
            return false;
        }

        // adapt
        ContainerValue container = adapter.adapt(value);

        // return
        return container.getSize() > 0;
    }
    // properties
    /**
     * Append an import to the import directives.
     * @param name
     */
    public void addImport(String name) {
        // get writer & add
        CodeWriter writer = (CodeWriter)(this.getWriter());
        // Assumes the registry's writer is a CodeWriter; any other writer type causes a
        // ClassCastException here.
        writer.addImport(name);
    }
    /**
     * Adds the specified reference.
     * @param name
     */
    public void addReference(String name) {
        // get writer & add
        CodeWriter writer = (CodeWriter)(this.getWriter());
        // Same cast as addImport: the writer must be a CodeWriter.
        writer.addReference(name);
    }
    // writing api
    /**
     * Queues a line of code for writing upon new line.
     *
     * <p>The line should be a complete line except that it should
     * not end with a new line.
     * @param line
     */
    public void queueLine(String line) {
        // delegate
        ((CodeWriter)(this.getWriter())).queueLine(line);
    }
    /**
     * Starts a new line for a new line of code.
     *
     * <p>This results in a new line and proper indentation on the new
     * line.
     * @param buffer
     */
    public void newLine(StringBuilder buffer) {
        // write
        ((CodeWriter)(this.getWriter())).newLine(buffer);
    }
    /**
     * Returns the current line number being generated.
     * @return
     */
    public int getLineNumber() {
        // delegate
        return ((CodeWriter)(this.getWriter())).getLineNumber();
    }
}
