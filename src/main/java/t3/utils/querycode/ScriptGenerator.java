package t3.utils.querycode;

import java.util.stream.Collectors;

/**
 * Base class for a script generator.
 */
public abstract class ScriptGenerator extends QueryGenerator {
    /**
     * Name of the generated program class.
     */
    public static final String PROGRAM_CLASS_NAME = "Program";

    /**
     * Writes the specified block header, open brace, new line and indent.
     * @param header
     */
    protected void openBlock(String header) {
        // write
        this.write(header);
        // This style keeps the brace on the header line, unlike the C# generator, which puts it on
        // its own line.
        this.write(" {");
        // The indent is pushed before flushLine so the first line inside the block is already
        // indented.
        this.indent();
        // The block is opened here rather than in the caller.
        this.flushLine();
    }

    /**
     * Outdent comes before flushLine so the closing brace line gets the outer indent.
     */
    protected void closeBlock() {
        // outdent
        this.outdent();
        // The closing brace is written without a trailing break; callers flush or append as
        // needed.
        this.flushLine();

        // write
        this.write("}");
    }

    /**
     * Returns using directives/imports for the program.
     * @return String containing a list of using directives separated
     * by a newline.
     */
    protected String usingDirectives() {
        // return
        return this.mapImports(str -> String.format("import %s;", str));
    }

    /**
     * Returns a comma-delimited list of references.
     * @return
     */
    protected String referenceList() {
        // return
        return String.join(", ", (Iterable)(this.getReferences().collect(Collectors.toList())));
    }
}
