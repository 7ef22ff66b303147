/*
 * Produces a runnable Node.js script for a find query or an aggregation. Both entry points go
 * through connectAndRun, which writes the connection boilerplate, runs the query-specific writer
 * inside the connect callback, and then prepends a driver comment and the require lines. The body
 * writers append to the base class's shared output through write, writeLine and flushLine, so the
 * order of calls is the order of the text. Imports are collected while values are being written,
 * which is why the require lines are built only after the body is finished.
 */
package t3.utils.d.javascript;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.client.model.Collation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

import app.utils.DumpOption;
import app.utils.StudioFeature;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.querycode.QueryGenerator;

public class JavaScriptGenerator
    extends QueryGenerator {

    /**
     * Always placed first in every script that connectAndRun returns.
     */
    private static final String driverHeader =
        "// Requires official Node.js MongoDB Driver 3.0.0+\n";

    @Override
    public String getName() {

        return "JavaScript (Node.js)";
    }

    @Override
    public StudioFeature getTargetType() {

        return StudioFeature.QUERY_CODE_GENERATION_JAVASCRIPT;
    }

    /**
     * Each generator gets its own converter, and that converter registers one writer per supported
     * value type.
     */
    @Override
    protected EncoderRegistry createSerializer(SerializerConfig settings) {

        return new JavaScriptValueConverter(settings);
    }

    @Override
    protected String generateFind(FindQuery query) {

        // The cursor name links the find declaration to the forEach loop that reads it.
        return connectAndRun(query, () -> {
            writeFind(query, "cursor");
            writeForEach("cursor");
        });
    }

    @Override
    protected String generateAggregate(AggregateOperation operation) {

        return connectAndRun(operation, () -> {
            writeAggregate(operation, "cursor");
            writeForEach("cursor");
        });
    }

    /**
     * Declares a query variable, then optional projection, sort, skip and limit variables, then
     * chains the matching cursor methods onto find. A skip or limit of zero or less is left out
     * entirely.
     */
    private void writeFind(FindQuery query, String cursorName) {

        boolean includeProjection = query.hasProjection();
        boolean includeSort = query.hasSort();
        boolean includeSkip = query.getSkip() > 0;
        boolean includeLimit = query.getLimit() > 0;

        // inline holds only the result of the last declaration written. True means
        // writeNamedDocument already flushed a line after a multi-line value. Skip and limit are
        // single lines, so they reset it to false.
        boolean inline = writeNamedDocument("query", query.getQuery(), DumpOption.NONE);
        if (includeProjection) {
            inline = writeNamedDocument("projection", query.getProjection(), DumpOption.NONE);
        }
        if (includeSort) {
            inline = writeNamedDocument("sort", query.getSort(), DumpOption.SORT_CLAUSE);
        }
        if (includeSkip) {
            writeLine(String.format("var skip = %d;", query.getSkip()));
            inline = false;
        }
        if (includeLimit) {
            writeLine(String.format("var limit = %d;", query.getLimit()));
            inline = false;
        }
        // A single-line query with nothing after it leaves inline false, so a separating flushLine
        // comes before the find statement.
        if (!inline) {
            flushLine();
        }
        // With a projection and a limit of 10, this statement becomes "var cursor =
        // collection.find(query).project(projection).limit(limit);".
        write(String.format("var %s = collection.find(query)", cursorName));
        if (includeProjection) {
            write(".project(projection)");
        }
        if (includeSort) {
            write(".sort(sort)");
        }
        if (includeSkip) {
            write(".skip(skip)");
        }
        if (includeLimit) {
            write(".limit(limit)");
        }
        writeLine(";");
        flushLine();
    }

    /**
     * The driver is recorded as a quoted import so that requireLines emits a require call for it.
     * The URL keeps literal host and port text. A null runnable leaves the connect callback with
     * only the db and collection lines.
     */
    private String connectAndRun(BaseQuery query, Runnable runnable) {

        addImport("\"mongodb\"");
        writeLine("var client = mongodb.MongoClient;");
        writeLine("var url = \"mongodb://host:port/\";");
        flushLine();
        write("client.connect(url, function (err, client) ");
        openBlock();
        flushLine();
        writeLine("var db = client.db(\"" + query.getDatabaseName() + "\");");
        writeLine("var collection = db.collection(\"" + query.getCollectionName() + "\");");
        flushLine();
        if (runnable != null) {
            runnable.run();
        }
        flushLine();
        // The header is written before closeBlock, so it lands inside the callback body.
        writeHeader("//");
        closeBlock();
        writeLine(");");

        // requireLines must run after the body, because the value writers call addImport while the
        // body is written.
        return driverHeader + requireLines() + getNewLine() + takeOutput();
    }

    /**
     * Writes an options object, then a pipeline array with one serialized stage per entry, then
     * the aggregate call that returns the cursor.
     */
    private void writeAggregate(AggregateOperation operation, String cursorName) {

        write("var options = ");
        writeAggregationOptions(operation.getOptions());
        flushLine();

        write("var pipeline = [");
        indent();
        flushLine();
        boolean first = true;
        // The cast assumes every pipeline element is a BasicDBObject; any other element type
        // raises ClassCastException at this loop.
        for (BasicDBObject stage : (List<BasicDBObject>) operation.getPipeline()) {
            // Every stage after the first is preceded by ", " and a line break.
            if (!first) {
                write(", ");
                flushLine();
            }
            writeValue(stage);
            first = false;
        }
        outdent();
        flushLine();
        writeLine("];");
        flushLine();
        writeLine(String.format("var %s = collection.aggregate(pipeline, options);", cursorName));
        flushLine();
    }

    /**
     * Writes only the options that are set: null values are skipped, and maxTime only when it is
     * above zero. first decides whether a separating comma is needed. Batch size 100 with
     * allowDiskUse true gives cursor: { batchSize: 100 }, allowDiskUse: true inside the block, and
     * no options at all give an empty block.
     */
    private void writeAggregationOptions(AggregationOptions options) {

        openBlock();
        boolean first = true;
        if (options.getBatchSize() != null) {
            write("cursor: ");
            openBlock();
            write("batchSize: " + Integer.toString(options.getBatchSize()));
            closeBlock();
            first = false;
        }
        if (options.getAllowDiskUse() != null) {
            if (!first) {
                writeLine(", ");
            }
            write("allowDiskUse: " + Boolean.toString(options.getAllowDiskUse()));
            first = false;
        }
        if (options.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
            if (!first) {
                writeLine(", ");
            }
            write("maxTimeMS: " + options.getMaxTime(TimeUnit.MILLISECONDS));
            first = false;
        }
        if (options.getBypassDocumentValidation() != null) {
            if (!first) {
                writeLine(", ");
            }
            write("bypassDocumentValidation: " + Boolean.toString(options.getBypassDocumentValidation()));
            first = false;
        }
        if (options.getCollation() != null) {
            if (!first) {
                writeLine(", ");
            }
            write("collation: ");
            writeCollation(options.getCollation());
        }
        closeBlock();
        writeLine(";");
    }

    /**
     * Emits cursor.forEach with two callbacks: one logs each document, and the other closes the
     * client, which refers to the callback parameter declared in connectAndRun.
     */
    private void writeForEach(String cursorName) {

        write(String.format("%s.forEach(", cursorName));
        indent();
        flushLine();
        write("function(doc) ");
        openBlock();
        write("console.log(doc);");
        closeBlock();
        write(", "); flushLine();
        write("function(err) ");
        openBlock();
        write("client.close();");
        closeBlock();
        outdent();
        write("\n);");
        flushLine();
    }

    /**
     * The locale is always written first, so every later field can start with its comma
     * unconditionally. Enum-valued fields are written as their quoted string value, and strength
     * as its integer form.
     */
    private void writeCollation(Collation value) {

        openBlock();

        write("locale: \"" + value.getLocale() + "\"");
        if (value.getCaseLevel() != null) {
            writeLine(", ");
            write("caseLevel: "); write(Boolean.toString(value.getCaseLevel()));
        }
        if (value.getCaseFirst() != null) {
            writeLine(", ");
            write("caseFirst: "); write(quote(value.getCaseFirst().getValue()));
        }
        if (value.getStrength() != null) {
            writeLine(", ");
            write("strength: "); write(Integer.toString(value.getStrength().getIntRepresentation()));
        }
        if (value.getNumericOrdering() != null) {
            writeLine(", ");
            write("numericOrdering: "); write(Boolean.toString(value.getNumericOrdering()));
        }
        if (value.getAlternate() != null) {
            writeLine(", ");
            write("alternate: "); write(quote(value.getAlternate().getValue()));
        }
        if (value.getMaxVariable() != null) {
            writeLine(", ");
            write("maxVariable: "); write(quote(value.getMaxVariable().getValue()));
        }
        if (value.getNormalization() != null) {
            writeLine(", ");
            write("normalization: "); write(Boolean.toString(value.getNormalization()));
        }
        if (value.getBackwards() != null) {
            writeLine(", ");
            write("backwards: "); write(Boolean.toString(value.getBackwards()));
        }

        closeBlock();
    }

    /**
     * escapeEcmaScript also escapes single quotes, which escapeJson in the converter's quote
     * leaves alone.
     */
    private String quote(String value) {

        return "\"" + StringEscapeUtils.escapeEcmaScript(value) + "\"";
    }

    /**
     * Writes "var name = value;" using the given dump context, and writes {} when the value is
     * null. It returns true when writing the value moved the line counter, meaning the value
     * spanned several lines, and in that case it flushes an extra line. A one-line value returns
     * false.
     */
    private boolean writeNamedDocument(String name, BasicDBObject value, DumpOption context) {

        boolean inline = false;
        int before = getLineNumber();
        write(String.format("var %s = ", name));
        if (value != null) {
            writeValueWith(value, context);
        } else {
            write("{}");
        }
        if (getLineNumber() > before) {
            inline = true;
        }
        write(";\n");
        if (inline) {
            flushLine();
        }

        return inline;
    }

    /**
     * openBlock and closeBlock must be paired. Opening writes "{" and starts a deeper line, and
     * closing outdents before breaking the line so "}" sits at the outer level.
     */
    private void openBlock() {

        write("{"); indent(); flushLine();
    }

    private void closeBlock() {

        outdent(); flushLine(); write("}");
    }

    /**
     * A quoted name is treated as a module: the name "\"moment\"" yields var moment =
     * require("moment");. Any other name is read from the driver: "Long" yields var Long =
     * mongodb.Long;.
     */
    private String requireLines() {

        return mapImports(name -> {
            if (name.startsWith("\"") && name.endsWith("\"")) {
                return String.format("var %s = require(%s);", name.substring(1, name.length() - 1), name);
            }
            return String.format("var %s = mongodb.%s;", name, name);
        });
    }
}
