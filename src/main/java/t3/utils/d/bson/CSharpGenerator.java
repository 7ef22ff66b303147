package t3.utils.d.bson;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.utils.StudioFeature;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.QueryGenerator;
import t3.utils.querycode.ScriptGenerator;
import t3.utils.bson.text.config.SerializerConfig;

/**
 * Generates C# query code for the official MongoDB .NET driver.
 */
public class CSharpGenerator extends QueryGenerator {
    /**
     * Prepended before the using directives and ends with its own line break.
     */
    private static final String CSHARP_HEADER
            = "// Requires official C# and .NET MongoDB Driver 2.5+\n";

    /**
     * Human-readable name of the C# language.
     * @return
     */
    @Override
    public String getName() {
        // return
        return "C#";
    }

    /**
     * User defined type for code generation.
     * @return
     */
    @Override
    public StudioFeature getTargetType() {
        // return
        return StudioFeature.QUERY_CODE_GENERATION_CSHARP;
    }

    /**
     * Values are rendered by the C# translator using this generator's writer settings.
     */
    @Override
    protected EncoderRegistry createSerializer(SerializerConfig settings) {
        // return
        return new CsharpBsonTranslator(settings);
    }

    /**
     * The body runs inside wrapProgram so the imports it adds appear in the directives built
     * afterwards.
     */
    @Override
    protected String generateFind(FindQuery query) {
        // return
        return this.wrapProgram(
            query,
            () -> {
                // delegate to helper
                this.writeFindBody(query);
            });
    }

    /**
     * Same wrapping as find; the aggregate body chooses its own options and pipeline.
     */
    @Override
    protected String generateAggregate(AggregateOperation query) {
        // return
        return this.wrapProgram(
            query,
            () -> {
                // delegate to helper
                this.writeAggregateBody(query);
            });
    }

    /**
     * Writes the program around the content written by the specified
     * writer and returns the complete script.
     * @param query
     * @param writer
     * @return
     */
    private String wrapProgram(BaseQuery query, Runnable writer) {
        // namespace
        this.openBlock("namespace MongoDBQuery");

        // program
        this.openBlock("class " + ScriptGenerator.PROGRAM_CLASS_NAME);

        // main
        this.addImport("System.Threading.Tasks");
        // The async _Main is opened here; Main, added after the body, calls it and waits.
        this.openBlock("static async Task _Main()");

        // import
        this.addImport("MongoDB.Bson");

        // connect
        this.addImport("MongoDB.Driver");
        // The initial flushLine leaves an empty line between the opening brace and the connection
        // code.
        this.flushLine();
        // The host and port are written as literal placeholder text for the user to replace.
        this.writeLine(
            "IMongoClient client = " +
            "new MongoClient(\"mongodb://host:port/\");");
        // Database and collection names are placed between quotes without escaping, so a quote or
        // backslash in the name breaks the generated C#.
        this.writeLine(
                "IMongoDatabase database = " +
                "client.GetDatabase(" +
                "\"" + query.getDatabaseName() + "\");");
        // The collection name is inserted as-is into the generated code.
        String collectionName = query.getCollectionName();
        this.writeLine(
                "IMongoCollection<BsonDocument> collection = " +
                "database.GetCollection<BsonDocument>(" +
                "\"" + collectionName + "\");");
        // Blank line before the header comment.
        this.flushLine();

        // header
        this.writeHeader("//");
        // Blank line after the header comment.
        this.flushLine();

        // content
        if (writer != null) {
            // Must run before usingDirectives is built below, because the body registers imports
            // as it writes.
            writer.run();
        }

        // main
        this.closeBlock();
        // Two flushes leave one empty line between _Main and Main.
        this.flushLine();
        this.flushLine();
        // Main must be nested inside the class block, before the class and namespace blocks are
        // closed.
        this.openBlock("static void Main(string[] args)");

        // call _Main and wait for it
        this.write("_Main().Wait();");

        // close main
        this.closeBlock();

        // close program
        this.closeBlock();

        // close namespace
        this.closeBlock();

        // return
        return CSHARP_HEADER +
                this.usingDirectives() +
                this.getNewLine() +
                this.takeOutput();
    }

    /**
     * Writes the find query to the output.
     * @param query
     */
    private void writeFindBody(FindQuery query) {
        // options
        boolean hasProjection = query.hasProjection();
        // Skip and limit count only when positive; zero or negative values are left out of the
        // options.
        boolean hasSort = query.hasSort();
        boolean hasSkip = query.getSkip() > 0;
        boolean hasLimit = query.getLimit() > 0;

        // any option present
        boolean hasOptions = hasProjection || hasSort || hasSkip || hasLimit;

        // write query
        boolean hasSpacing = this.writeOptionalDocument("filter", query.getQuery());

        // write projection
        if (hasProjection) {
            // write
            hasSpacing = this.writeOptionalDocument("projection", query.getProjection());
        }

        // write sort
        if (hasSort) {
            // write
            hasSpacing = this.writeOptionalDocument("sort", query.getSort());
        }

        // add spacing if needed
        if (!hasSpacing) {
            // Ensures an empty line before the options or find call when no document ended with
            // spacing.
            this.flushLine();
        }

        // write options
        if (hasOptions) {
            // block
            this.openBlock("var options = new FindOptions<BsonDocument>()");

            // options
            List<String> contents = new ArrayList();

            // add options
            if (hasProjection) {
                // The option names refer to the variables declared above under the same names.
                contents.add("Projection = projection");
            }
            if (hasSort) {
                // Valid only because hasSort caused the sort variable to be written.
                contents.add("Sort = sort");
            }
            if (hasSkip) {
                // %d prints the number unchanged, so a large skip appears in full in the generated
                // code.
                contents.add(String.format("Skip = %d", query.getSkip()));
            }
            if (hasLimit) {
                // Limit is emitted only when positive.
                contents.add(String.format("Limit = %d", query.getLimit()));
            }

            // write contents
            this.write(String.join(",\n", contents));

            // close block
            this.closeBlock();
            // The semicolon ends the object-initializer statement, and its break goes through the
            // writer at the current indent.
            this.write(";\n");
            // Leaves an empty line before the using statement.
            this.flushLine();
        }

        // write find
        this.openBlock("using (var cursor = await collection.FindAsync(" +
            "filter%s))".replace("%s", (hasOptions) ? ", options" : ""));

        // write while
        this.openBlock("while (await cursor.MoveNextAsync())");

        // write batch
        this.writeLine("var batch = cursor.Current;");

        // write each document
        this.openBlock("foreach (BsonDocument document in batch)");

        // import System assembly for Console
        this.addImport("System");
        // No trailing flushLine is needed because closeBlock flushes first.
        this.write("Console.WriteLine(document.ToJson());");

        // close foreach, while, using
        this.closeBlock();
        this.closeBlock();
        // Three closes match the using, while and foreach opens; all of them must stay balanced.
        this.closeBlock();
    }

    /**
     * Writes the aggregate query to the output.
     * @param query
     */
    private void writeAggregateBody(AggregateOperation query) {
        // write options
        AggregationOptions options = query.getAggregationOptions();
        // Options are always written, even when none are set, which yields an empty initializer.
        this.write("var options = ");
        this.writeAggregateOptions(options);
        // writeLine ends the statement, and the extra flushLine leaves an empty line.
        this.writeLine(";");
        this.flushLine();

        // track first
        boolean first = true;

        // write pipeline
        this.openBlock("PipelineDefinition<BsonDocument, BsonDocument> pipeline" +
            " = new BsonDocument[]");
        // The cast assumes every pipeline element is a BasicDBObject; any other element type
        // throws a ClassCastException.
        for (BasicDBObject item : (List<BasicDBObject>)(query.getPipeline())) {
            // new line after non-first
            if (!first) {
                // The comma goes at the end of the previous stage, and the break starts the next
                // stage on its own line.
                this.writeLine(", ");
            }

            // write stage
            this.writePipelineStage(item);

            // update state
            first = false;
        }

        // close pipeline
        this.closeBlock();
        // The semicolon follows the closing brace of the array initializer.
        this.write(";");
        this.flushLine();
        this.flushLine();

        // write aggregate
        this.openBlock("using (var cursor = await collection.AggregateAsync(" +
            "pipeline, options))");

        // write while
        this.openBlock("while (await cursor.MoveNextAsync())");

        // write batch
        this.writeLine("var batch = cursor.Current;");

        // write each document
        this.openBlock("foreach (BsonDocument document in batch)");

        // import System assembly for Console
        this.addImport("System");
        this.write("Console.WriteLine(document.ToJson());");

        // close foreach, while, using
        this.closeBlock();
        this.closeBlock();
        this.closeBlock();
    }

    /**
     * Entries are separated with "," plus a line break; the first flag keeps any leading comma
     * out.
     */
    private void writeAggregateOptions(AggregationOptions options) {
        // write
        this.write("new AggregateOptions() {");

        // indent
        this.indent();
        // The first entry starts on its own indented line.
        this.flushLine();

        // track first
        boolean first = true;

        // batch size
        if (options.getBatchSize() != null) {
            // new line after non-first
            if (!first) {
                this.writeLine(", ");
            }

            // write
            this.write("BatchSize = " + Integer.toString(options.getBatchSize()));

            // update state
            first = false;
        }

        // allow disk use
        if (options.getAllowDiskUse() != null) {
            // new line after non-first
            if (!first) {
                this.writeLine(", ");
            }

            // write
            this.write("AllowDiskUse = " +
                Boolean.toString(options.getAllowDiskUse()));

            // update state
            first = false;
        }

        // max time
        if (options.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
            // new line after non-first
            if (!first) {
                this.writeLine(", ");
            }

            // write
            this.write("MaxTime = TimeSpan.FromMilliseconds(" +
                options.getMaxTime(TimeUnit.MILLISECONDS) + ")");

            // update state
            first = false;
        }

        // bypass document validation
        if (options.getBypassDocumentValidation() != null) {
            // new line after non-first
            if (!first) {
                this.writeLine(", ");
            }

            // write
            this.write("BypassDocumentValidation = " +
                Boolean.toString(options.getBypassDocumentValidation()));

            // update state
            first = false;
        }

        // collation
        if (options.getCollation() != null) {
            // new line after non-first
            if (!first) {
                this.writeLine(", ");
            }

            // write collation
            this.write("Collation = ");
            // The collation is written inline after "Collation = ", and its own lines are indented
            // one level deeper.
            this.writeCollation(options.getCollation());

            // update state
            first = false;
        }

        // dedent
        this.outdent();
        this.flushLine();

        // close
        this.write("}");
    }

    /**
     * The locale is always the first positional argument; every optional setting after it is
     * written as a named argument.
     */
    private void writeCollation(Collation collation) {
        // write
        this.write("new Collation(");

        // indent
        this.indent();
        this.flushLine();

        // locale is required
        this.write("\"" + collation.getLocale() + "\"");

        // case level
        if (collation.getCaseLevel() != null) {
            // Each optional argument starts with its separator, since the locale always comes
            // first.
            this.writeLine(", ");
            this.write("caseLevel: ");
            this.write(Boolean.toString(collation.getCaseLevel()));
        }
        // case first
        if (collation.getCaseFirst() != null) {
            this.writeLine(", ");
            this.write("caseFirst: ");
            this.write(this.caseFirstToCSharp(collation.getCaseFirst()));
        }
        // strength
        if (collation.getStrength() != null) {
            this.writeLine(", ");
            this.write("strength: ");
            this.write(this.strengthToCSharp(collation.getStrength()));
        }
        // numeric ordering
        if (collation.getNumericOrdering() != null) {
            this.writeLine(", ");
            this.write("numericOrdering: ");
            this.write(Boolean.toString(collation.getNumericOrdering()));
        }
        // alternate
        if (collation.getAlternate() != null) {
            this.writeLine(", ");
            this.write("alternate: ");
            this.write(this.alternateToCSharp(collation.getAlternate()));
        }
        // max variable
        if (collation.getMaxVariable() != null) {
            this.writeLine(", ");
            this.write("maxVariable: ");
            this.write(this.maxVariableToCSharp(collation.getMaxVariable()));
        }
        // normalization
        if (collation.getNormalization() != null) {
            this.writeLine(", ");
            this.write("normalization: ");
            this.write(Boolean.toString(collation.getNormalization()));
        }
        // backwards
        if (collation.getBackwards() != null) {
            this.writeLine(", ");
            this.write("backwards: ");
            this.write(Boolean.toString(collation.getBackwards()));
        }

        // dedent
        this.outdent();
        this.flushLine();

        // close
        this.write(")");
    }

    private String caseFirstToCSharp(CollationCaseFirst first) {
        // builder
        StringBuilder builder = new StringBuilder();

        // prefix
        builder.append("CollationCaseFirst.");

        // map to C# names
        switch (first) {
            // Maps driver enum constants to C# member names; constants not listed here fall back
            // to the Java enum name.
            case OFF:
                builder.append("Off");
                break;
            case LOWER:
                builder.append("Lower");
                break;
            case UPPER:
                builder.append("Upper");
                break;
            default:
                // fall back to the enum name
                builder.append(first.name());
                break;
        }

        // return
        return builder.toString();
    }

    private String strengthToCSharp(CollationStrength strength) {
        // builder
        StringBuilder builder = new StringBuilder();

        // prefix
        builder.append("CollationStrength.");

        // map to C# names
        switch (strength) {
            // Same mapping pattern as caseFirstToCSharp.
            case PRIMARY:
                builder.append("Primary");
                break;
            case SECONDARY:
                builder.append("Secondary");
                break;
            case TERTIARY:
                builder.append("Tertiary");
                break;
            case QUATERNARY:
                builder.append("Quaternary");
                break;
            case IDENTICAL:
                builder.append("Identical");
                break;
            default:
                // fall back to the enum name
                builder.append(strength.name());
                break;
        }

        // return
        return builder.toString();
    }

    private String alternateToCSharp(CollationAlternate alternate) {
        // builder
        StringBuilder builder = new StringBuilder();

        // prefix
        builder.append("CollationAlternate.");

        // map to C# names
        switch (alternate) {
            // NON_IGNORABLE becomes NonIgnorable, matching the C# member name.
            case NON_IGNORABLE:
                builder.append("NonIgnorable");
                break;
            case SHIFTED:
                builder.append("Shifted");
                break;
            default:
                // fall back to the enum name
                builder.append(alternate.name());
                break;
        }

        // return
        return builder.toString();
    }

    private String maxVariableToCSharp(CollationMaxVariable variable) {
        // builder
        StringBuilder builder = new StringBuilder();

        // prefix
        builder.append("CollationMaxVariable.");

        // map to C# names
        switch (variable) {
            // PUNCT is spelled out as Punctuation for the C# enum.
            case PUNCT:
                builder.append("Punctuation");
                break;
            case SPACE:
                builder.append("Space");
                break;
            default:
                // fall back to the enum name
                builder.append(variable.name());
                break;
        }

        // return
        return builder.toString();
    }

    /**
     * Writes the specified pipeline stage.
     * @param stage
     */
    void writePipelineStage(BasicDBObject stage) {
        // empty
        if (stage.isEmpty()) {
            // no values
            this.write("new BsonDocument()");
        }
        else if (stage.size() == 1) {
            // get first
            Map.Entry<String, Object> first = stage.entrySet().iterator().next();

            // write one-liner
            this.write("new BsonDocument(\"" + first.getKey() + "\", ");
            // Renders the single-key stage as the two-argument BsonDocument constructor.
            this.writeValue(first.getValue());
            this.write(")");
        }
        else {
            // multi-line write
            this.writeLine("new BsonDocument");
            // Multi-key stages use collection-initializer syntax, with one { key, value } pair per
            // line.
            this.write("{");
            this.indent();
            this.flushLine();

            // track first
            boolean first = true;
            // Keys are written between quotes without escaping.
            for (Map.Entry<String, Object> entry : stage.entrySet()) {
                // after first
                if (!first) {
                    this.write(", ");
                    this.flushLine();
                }

                // write entry
                this.write("{ ");
                this.write("\"" + entry.getKey() + "\", ");
                this.writeValue(entry.getValue());
                this.write(" }");

                // state
                first = false;
            }

            // close
            this.outdent();
            // Outdent comes before the flush so the closing brace aligns with "new BsonDocument".
            this.flushLine();
            this.write("}");
        }
    }

    /**
     * Writes a document variable with the given name and adds the
     * entries of the document, if present.
     *
     * <p>Returns whether a spacing line was written after multi-line
     * entries.
     * @param name
     * @param document
     * @return
     */
    private boolean writeOptionalDocument(String name, BasicDBObject document) {
        // state
        boolean hasSpacing = false;

        // import
        this.addImport("MongoDB.Bson");

        // var
        this.write(String.format("BsonDocument %s = new BsonDocument();\n", name));

        // write entries
        if (document != null) {
            // get line number now so we can detect a multi-line entry value
            int line = this.getLineNumber();

            // write entries
            document.forEach((key, value) -> {
                // write add
                this.write(String.format("%s.Add(\"%s\", ",
                    name, key));

                // get line number now so we can detect a multi-line entry value
                int valueLine = this.getLineNumber();

                // write value
                this.writeValue(value);

                // add new line for multi-line value
                if (this.getLineNumber() > valueLine) {
                    // new line after multi-line value
                    this.flushLine();
                }

                // close add
                this.write(");\n");
            });

            // add extra line if document is multi-line
            if (this.getLineNumber() > line) {
                // flush line for spacing
                this.flushLine();
                // Tells the caller an empty line already follows, so it need not add another.
                hasSpacing = true;
            }
        }

        // return
        return hasSpacing;
    }

    /**
     * Unlike ScriptGenerator, the brace is placed on its own line in C# style; indent is pushed
     * before the flush.
     */
    private void openBlock(String header) {
        // write
        this.write(header);
        this.flushLine();
        this.write("{");
        this.indent();
        this.flushLine();
    }

    /**
     * Outdent comes before the flush so the brace gets the outer indent; no break is written after
     * it.
     */
    private void closeBlock() {
        // outdent
        this.outdent();
        this.flushLine();

        // write
        this.write("}");
    }

    /**
     * Returns using directives/imports for the program.
     * @return String containing a list of using directives separated
     * by a newline.
     */
    private String usingDirectives() {
        // return
        return this.mapImports(str -> String.format("using %s;", str));
    }
}
