/*
 * Turns a query object into source text in a target language: generate dispatches on the query's
 * kind to a subclass's generateFind or generateAggregate, and those write through the protected
 * helpers here. Every helper feeds one CodeWriter, which tracks indentation, line numbers and a
 * deduplicated import set, and appends to one output buffer. Values go through the serializer that
 * the subclass builds around that same writer. takeOutput hands back and empties the buffer but
 * leaves the writer's imports, indent and line count as they are.
 */
package t3.utils.querycode;

import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.swt.widgets.Shell;

import app.utils.AppSupport;
import app.utils.DumpOption;
import app.utils.StudioFeature;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.FilterEntry;
import t3.utils.aj.query.FindQuery;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.bson.text.EncoderRegistry;

/**
 * Base class for language-specific query generators.
 *
 * <p>Provides default implementations for common plumbing.
 */
public abstract class QueryGenerator {
    /**
     * Human-readable name to show in UI for this generator instance.
     * @return
     */
    public abstract String getName();

    /**
     * Returns user defined type for code generation.
     * @return
     */
    public abstract StudioFeature getTargetType();

    protected abstract EncoderRegistry createSerializer(SerializerConfig settings);

    /**
     * Generates the specified query.
     * @param query Incoming query to generate.
     * @return
     */
    public final String generate(FilterEntry query) {
        // null
        if (query == null) {
            // A null query yields an empty string rather than an error.
            return "";
        }

        // find
        if (query instanceof FindQuery) {
            // FindQuery is tested before AggregateOperation, so an object that is both is
            // generated as a find; any other kind falls through to the message below.
            return this.generateFind((FindQuery)query);
        } else if (query instanceof AggregateOperation) {
            return this.generateAggregate((AggregateOperation)query);
        }

        // unknown
        return "Queries of type '" + query.getClass().getSimpleName() +
                "' are not yet supported in Query Code, " +
                "but will be introduced in an upcoming release.";
    }

    protected abstract String generateFind(FindQuery query);

    protected abstract String generateAggregate(AggregateOperation query);

    /**
     * Registers this instance so that it will be used in display listings.
     */
    public void register() {
        // add
        QueryGeneratorRegistry.registerGenerator(this);
    }

    public boolean openInDialog(Shell parent, boolean force) {
        return AppSupport.checkFeatureAccess(parent, this.getTargetType(), force);
    }

    private StringBuilder output = new StringBuilder();

    private CodeWriter writer = new CodeWriter();

    /**
     * Field initializers run in order, so the writer already exists when createSerializer receives
     * it; this call runs during base construction, before any subclass field initializer.
     */
    private EncoderRegistry serializer = this.createSerializer(this.writer);

    protected void write(String s) {
        this.writer.write(this.output, s);
    }

    protected void writeLine(String s) {
        this.writer.write(this.output, s);
        // CodeWriter.write turns the "\n" into newLine, which flushes queued lines, starts the
        // next line at the current indent and increments the line number.
        this.writer.write(this.output, "\n");
    }

    protected void addImport(String name) {
        this.writer.addImport(name);
    }

    protected void addReference(String name) {
        this.writer.addReference(name);
    }

    protected void indent() {
        this.writer.pushIndent();
    }

    protected void outdent() {
        this.writer.popIndent();
    }

    protected void flushLine() {
        this.writer.newLine(this.output);
    }

    protected int getLineNumber() {
        return this.writer.getLineNumber();
    }

    protected String getNewLine() {
        return this.writer.getNewLine();
    }

    protected String mapImports(Function<String, String> function) {
        // Imports come sorted, and each mapped string is followed by the writer's newline; with no
        // imports the result is "". For example, {"System","MongoDB.Bson"} mapped to using-lines
        // gives "using MongoDB.Bson;" then "using System;".
        return (String) this.writer.getImports()
                .reduce("", (acc, next) -> acc + function.apply((String) next) + this.writer.getNewLine());
    }

    protected Stream getReferences() {
        return this.writer.getReferences();
    }

    protected String takeOutput() {
        String result = this.output.toString();
        // Only the buffer is cleared; imports, indentation and line numbering carry over to the
        // next generation on this instance.
        this.output.setLength(0);
        return result;
    }

    protected void writeValue(Object value) {
        this.serializer.encode(value, output, DumpOption.NONE);
    }

    protected void writeValueWith(Object value, DumpOption options) {
        // forward to serializer
        this.serializer.encode(value, this.output, options);
    }

    protected void writeHeader(String prefix) {
        this.write(prefix + " Created with DocForge, the IDE for MongoDB - https://docforge.example/");
        this.flushLine();
    }
}
