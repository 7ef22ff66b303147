/*
 * Generates a complete Java program for the 2.x driver API that runs a find or aggregate on a
 * collection and prints each result document. generateFind and generateAggregate both pass
 * wrapInProgram a callback that writes the query call and then the cursor loop. Values are turned
 * into Java expressions by the JavaValueWriters registry that createSerializer returns. Imports
 * and thrown exception names pile up while code is written, and are read back only after the whole
 * body has been generated and taken from the output.
 */
package t3.utils.codegen.mongo;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.utils.StudioFeature;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.querycode.ScriptGenerator;

public class JavaDriver2Generator extends ScriptGenerator {


    /**
     * Prepended to every generated program ahead of the import lines.
     */
    private static final String HEADER = "// Requires official Java MongoDB Driver 2.14+\n";

    @Override
    public String getName() {
        return "Java (2.x driver API)";
    }

    @Override
    public StudioFeature getTargetType() {
        return StudioFeature.QUERY_CODE_GENERATION_JAVA;
    }

    @Override
    protected EncoderRegistry createSerializer(SerializerConfig config) {
        return new JavaValueWriters(config);
    }

    @Override
    protected String generateFind(FindQuery query) {
        // The callback runs inside the inner try block after the collection variable is declared,
        // so the find code can use collection.
        return wrapInProgram(query, () -> {
            writeFindCall(query, "cursor");
            writeCursorLoop("cursor");
        });
    }

    @Override
    protected String generateAggregate(AggregateOperation operation) {
        return wrapInProgram(operation, () -> {
            writeAggregateCall(operation, "cursor");
            writeCursorLoop("cursor");
        });
    }

    /**
     * Builds a Program class whose main method connects a client, declares the database and
     * collection variables, and runs the callback. Closing the client goes in a finally block and
     * any exception is caught. Every openBlock here is paired with a closeBlock, and the
     * indentation in this source mirrors the nesting.
     */
    private String wrapInProgram(BaseQuery query, Runnable runnable) {

        openBlock("public class Program");

            flushLine();

            // placeholder, replaced by the throws clause once all referenced exceptions are known
            String throwsMarker = UUID.randomUUID().toString();
            // The marker is unique so that replace cannot hit any other text in the body,
            // including text from query values.
            openBlock("public static void main(String[] args)" + throwsMarker);

                addImport("com.mongodb.MongoClient");
                addImport("com.mongodb.DB");
                addImport("com.mongodb.DBCollection");
                flushLine();
                openBlock("try");
                    flushLine();

                    writeLine("MongoClient client = new MongoClient(\"localhost\", 27017);");
                    flushLine();
                    openBlock("try");
                        flushLine();
                        writeLine("DB database = client.getDB(\"" + query.getDatabaseName() + "\");");
                        writeLine("DBCollection collection = database.getCollection(\"" + query.getCollectionName() + "\");");
                        flushLine();

                        writeHeader("//");
                        flushLine();

                        // A null callback still yields a compiling program that connects and
                        // disconnects without running a query.
                        if (runnable != null) {
                            runnable.run();
                        }

                        flushLine();
                    closeBlock();
                    // The leading space keeps the keyword apart from the brace that closeBlock
                    // wrote for the try block.
                    openBlock(" finally");
                        write("client.close();");
                    closeBlock();
                    flushLine();
                closeBlock();
                openBlock(" catch (Exception e)");
                    write("// handle exception");
                closeBlock();

            closeBlock();
            flushLine();

        closeBlock();

        // The output has to be taken after the callback has run, because the value writers add
        // imports and exception references while the body is written.
        String code = takeOutput();
        String exceptions = referenceList();
        // If the collected list is ParseException, the signature becomes main(String[] args)
        // throws ParseException. With nothing collected the marker is simply removed.
        code = code.replace(throwsMarker, exceptions.isEmpty() ? "" : " throws " + exceptions);

        // Imports are emitted last in time but first in the file, so they include everything added
        // while the body was generated.
        return HEADER + usingDirectives() + getNewLine() + code;
    }

    /**
     * Declares a query variable every time, plus projection, sort, skip and limit variables only
     * when present, then one find call chained with the matching methods. With all four present
     * the call is collection.find(query, projection).sort(sort).skip(skip).limit(limit).
     */
    private void writeFindCall(FindQuery query, String cursorName) {

        boolean hasProjection = query.hasProjection();
        boolean hasSort = query.hasSort();
        // Skip and limit are left out unless they are above zero, so a zero skip or limit adds
        // neither a variable nor a chained call.
        boolean hasSkip = query.getSkip() > 0;
        boolean hasLimit = query.getLimit() > 0;

        // filledInline ends up reflecting only the last variable written. It is true when that
        // declaration already ended with a blank line after its put calls.
        boolean filledInline = writeDocumentVariable("query", query.getQuery());

        if (hasProjection) {
            filledInline = writeDocumentVariable("projection", query.getProjection());
        }

        if (hasSort) {
            filledInline = writeDocumentVariable("sort", query.getSort());
        }

        if (hasSkip) {
            write(String.format("int skip = %d;\n", query.getSkip()));
            filledInline = false;
        }

        if (hasLimit) {
            write(String.format("int limit = %d;\n", query.getLimit()));
            filledInline = false;
        }

        // A blank line goes before the find call unless the last document variable already ended
        // with one. Skip or limit lines always force it.
        if (!filledInline) {
            flushLine();
        }

        addImport("com.mongodb.Cursor");

        write("Cursor " + cursorName + " = collection.find(query" +
            (hasProjection ? ", projection" : "") + ")" +
            (hasSort ? ".sort(sort)" : "") +
            (hasSkip ? ".skip(skip)" : "") +
            (hasLimit ? ".limit(limit)" : "") + ";\n");
    }

    /**
     * Writes the pipeline as an Arrays.asList of stage documents, then an AggregationOptions
     * builder chain, then the aggregate call that returns a cursor.
     */
    private void writeAggregateCall(AggregateOperation operation, String cursorName) {

        addImport("java.util.Arrays");
        addImport("java.util.List");
        write("List<DBObject> pipeline = Arrays.asList(");
        indent();
        indent();
        flushLine();
        addImport("com.mongodb.DBObject");


        boolean firstDocument = true;
        // Each pipeline element is expected to be a BasicDBObject and is rendered through the
        // registry. Commas go between stages only, so a single-stage pipeline has none.
        for (BasicDBObject document : (List<BasicDBObject>) operation.getPipeline()) {
            if (!firstDocument) {
                write(", ");
                flushLine();
            }
            writeValue(document);
            firstDocument = false;
        }

        // The two outdents undo the two indents from the start of the list, so the closing );
        // returns to statement level.
        outdent();
        outdent();
        flushLine();
        writeLine(");");

        write("AggregationOptions options = AggregationOptions.builder()");
        indent();
        indent();

        addImport("com.mongodb.AggregationOptions");
        AggregationOptions options = operation.getOptions();

        flushLine();
        writeLine("// always use cursor mode");
        write(".outputMode(AggregationOptions.OutputMode.CURSOR)");

        // The generated options always use cursor mode, so a batch size is copied only when the
        // source options were already in cursor mode and had one set.
        if (AggregationOptions.OutputMode.CURSOR.equals(options.getOutputMode()) && options.getBatchSize() != null) {
            flushLine();
            write(".batchSize(" + Integer.toString(options.getBatchSize()) + ")");
        }

        if (options.getAllowDiskUse() != null) {
            flushLine();
            write(".allowDiskUse(" + Boolean.toString(options.getAllowDiskUse()) + ")");
        }

        // A max time of zero or less means none is set and nothing is written. For example, 5000
        // ms gives .maxTime(5000, TimeUnit.MILLISECONDS).
        if (options.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
            flushLine();
            addImport("java.util.concurrent.TimeUnit");
            write(".maxTime(" + Long.toString(options.getMaxTime(TimeUnit.MILLISECONDS)) + ", TimeUnit.MILLISECONDS)");
        }

        if (options.getBypassDocumentValidation() != null) {
            flushLine();
            write(".bypassDocumentValidation(" + Boolean.toString(options.getBypassDocumentValidation()) + ")");
        }

        // A collation is noted only as a comment in the builder chain and its value is not
        // written.
        if (options.getCollation() != null) {
            flushLine();
            write("// collations are not supported in this driver version");
        }

        flushLine();
        writeLine(".build();");

        flushLine();

        // These outdents pair with the two indents made after the builder's opening line.
        outdent();
        outdent();

        flushLine();
        addImport("com.mongodb.Cursor");

        write("Cursor " + cursorName + " = collection.aggregate(pipeline, options);");
        flushLine();
    }

    /**
     * Writes a loop that casts each cursor result to BasicDBObject and prints its toString form.
     */
    private void writeCursorLoop(String cursorName) {
        openBlock("while (" + cursorName + ".hasNext())");
        addImport("com.mongodb.BasicDBObject");
        write("BasicDBObject document = (BasicDBObject) " + cursorName + ".next();\n");
        write("System.out.println(document.toString());");
        closeBlock();
    }

    /**
     * Declares an empty BasicDBObject named after the argument and adds one put call per key. A
     * null document yields only the declaration, and the method then returns false.
     */
    private boolean writeDocumentVariable(String name, BasicDBObject document) {

        boolean filledInline = false;

        addImport("com.mongodb.BasicDBObject");
        write(String.format("BasicDBObject %s = new BasicDBObject();\n", name));

        if (document != null) {
            // The line count from before the puts shows whether any put lines were written. An
            // empty document writes none, so no trailing blank line is added and the method
            // returns false.
            int oldLineNumber = getLineNumber();
            document.forEach((key, value) -> {
                write(String.format("%s.put(\"%s\", ", name, key));

                int currentLine = getLineNumber();
                writeValue(value);
                // If the value's writer went onto extra lines, such as a nested document, the
                // closing ); is moved to a fresh line.
                if (getLineNumber() > currentLine) {
                    flushLine();
                }
                write(");\n");
            });

            if (getLineNumber() > oldLineNumber) {
                flushLine();
                filledInline = true;
            }
        }

        return filledInline;
    }
}
