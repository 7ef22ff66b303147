/*
 * Generates a standalone PHP script that runs a find or aggregate query with the MongoDB PHP
 * Library and echoes each result's _id. Both entry points go through wrapScript, which writes the
 * client and collection setup into the output buffer inherited from QueryGenerator, runs the
 * step-specific writer, and then joins the pieces in order: PHP open tag, requirements banner,
 * require line with the collected use statements, and the buffered body. Imports must be
 * registered with addImport before buildPreamble runs, because the preamble is built from them
 * only at the end.
 */
package t3.utils.codegen.php;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.client.model.Collation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.utils.DumpOption;
import app.utils.StudioFeature;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.QueryGenerator;

public class PhpGenerator extends QueryGenerator {
    private static final String PHP_HEADER = (
        "/**\n" +
        " * Requires:\n" +
        " * - PHP MongoDB Extension (https://php.net/manual/en/set.mongodb.php)\n" +
        " * - MongoDB Library (`composer require mongodb/mongodb`)\n" +
        " */\n" +
        "\n"
    );

    @Override
    public String getName() {
        return "PHP (MongoDB PHP Library)";
    }

    @Override
    public StudioFeature getTargetType() {
        return StudioFeature.QUERY_CODE_GENERATION_PHP;
    }

    @Override
    protected EncoderRegistry createSerializer(SerializerConfig config) {
        return new BsonPhpSerializer(config);
    }

    @Override
    protected String generateFind(FindQuery query) {
        // The lambda runs inside wrapScript after the client and collection lines, so the find
        // call can refer to $collection.
        return wrapScript(query, () -> {
            String resultsVariable = "cursor";

            writeFindQuery(query, resultsVariable);
            writeForeachLoop(resultsVariable);
        });
    }

    @Override
    protected String generateAggregate(AggregateOperation operation) {
        return wrapScript(operation, () -> {
            String resultsVariable = "cursor";

            writeAggregateQuery(operation, resultsVariable);
            writeForeachLoop(resultsVariable);
        });
    }

    private String wrapScript(BaseQuery query, Runnable innerOperation) {
        // Registered before any output so that buildPreamble later emits a use statement for it
        // and the unqualified `new Client(...)` resolves.
        addImport("MongoDB\\Client");

        writeHeader("//");

        writeLine("$client = new Client(\'mongodb://localhost:27017\');");
        // Both names go through quoteIdentifier, so a plain name such as sales stays a bare
        // property, as in $client->sales, while a name like my-db becomes $client->{'my-db'}.
        writeLine(String.format("$collection = $client->%s->%s;", quoteIdentifier(query.getDatabaseName()), quoteIdentifier(query.getCollectionName())));
        flushLine();

        // A null operation yields a script that only opens the collection.
        if (innerOperation != null) {
            innerOperation.run();
            flushLine();
        }

        // The preamble is computed here, after the body has registered its imports; takeOutput
        // then supplies the buffered body that follows it.
        return "<?php\n\n" + PHP_HEADER + buildPreamble() + getNewLine() + takeOutput();
    }

    private void writeFindQuery(FindQuery query, String resultsVariable) {
        // A filter that is not a non-empty map or list is written as [] by writeAssignment, so the
        // find call always receives a $query argument.
        writeAssignment("query", query.getQuery(), DumpOption.NONE);
        flushLine();

        writeAssignment("options", buildFindOptions(query), DumpOption.NONE);
        flushLine();

        write(String.format("$%s = $collection->find($query, $options);", resultsVariable));
        flushLine();
    }

    /**
     * Collects only the options that are set: projection and sort when present, skip and limit
     * only when positive. A skip of 0 or a limit of 0 leaves that key out, and if nothing is set
     * the result is empty and writes as $options = [].
     */
    private BasicDBObject buildFindOptions(FindQuery query) {
        BasicDBObject options = new BasicDBObject();

        if (query.hasProjection()) {
            options.put("projection", query.getProjection());
        }

        if (query.hasSort()) {
            options.put("sort", query.getSort());
        }

        if (query.getSkip() > 0) {
            options.put("skip", query.getSkip());
        }

        if (query.getLimit() > 0) {
            options.put("limit", query.getLimit());
        }

        return options;
    }

    private void writeAggregateQuery(AggregateOperation operation, String resultsVariable) {
        AggregationOptions aggregateOptions = operation.getOptions();

        writeAssignment("options", buildAggregateOptions(aggregateOptions), DumpOption.NONE);
        flushLine();

        writeAssignment("pipeline", operation.getPipeline(), DumpOption.NONE);
        flushLine();

        write(String.format("$%s = $collection->aggregate($pipeline, $options);", resultsVariable));
        flushLine();
    }

    /**
     * Maps driver aggregation options onto the array keys the PHP library accepts. Batch size is
     * nested under cursor, e.g. a batch size of 100 gives ['cursor' => ['batchSize' => 100]].
     * allowDiskUse is emitted only when true, so an explicit false is dropped. maxTimeMS appears
     * only for a positive millisecond value.
     */
    private BasicDBObject buildAggregateOptions(AggregationOptions aggregateOptions) {
        BasicDBObject options = new BasicDBObject();

        if (aggregateOptions.getBatchSize() != null) {
            options.put("cursor", new BasicDBObject("batchSize", aggregateOptions.getBatchSize()));
        }

        if (Boolean.TRUE.equals(aggregateOptions.getAllowDiskUse())) {
            options.put("allowDiskUse", true);
        }

        if (aggregateOptions.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
            options.put("maxTimeMS", aggregateOptions.getMaxTime(TimeUnit.MILLISECONDS));
        }

        if (aggregateOptions.getBypassDocumentValidation() != null) {
            options.put("bypassDocumentValidation", aggregateOptions.getBypassDocumentValidation());
        }

        if (aggregateOptions.getCollation() != null) {
            options.put("collation", buildCollation(aggregateOptions.getCollation()));
        }

        return options;
    }

    /**
     * The locale is copied unconditionally; every other field is added only when set. Enum fields
     * are converted to server forms: case-first, alternate and max-variable to their string
     * values, strength to its integer.
     */
    private BasicDBObject buildCollation(Collation collation) {
        BasicDBObject options = new BasicDBObject();

        options.put("locale", collation.getLocale());
        if (collation.getCaseLevel() != null) {
            options.put("caseLevel", collation.getCaseLevel());
        }

        if (collation.getCaseFirst() != null) {
            options.put("caseFirst", collation.getCaseFirst().getValue());
        }

        if (collation.getStrength() != null) {
            options.put("strength", collation.getStrength().getIntRepresentation());
        }

        if (collation.getNumericOrdering() != null) {
            options.put("numericOrdering", collation.getNumericOrdering());
        }

        if (collation.getAlternate() != null) {
            options.put("alternate", collation.getAlternate().getValue());
        }

        if (collation.getMaxVariable() != null) {
            options.put("maxVariable", collation.getMaxVariable().getValue());
        }

        if (collation.getNormalization() != null) {
            options.put("normalization", collation.getNormalization());
        }

        if (collation.getBackwards() != null) {
            options.put("backwards", collation.getBackwards());
        }

        return options;
    }

    /**
     * The leading flushLine ends the query statement's line before the loop starts; the loop body
     * prints each document's _id followed by a newline.
     */
    private void writeForeachLoop(String resultsVariable) {
        flushLine();
        write(String.format("foreach ($cursor as $document) ", resultsVariable));
        openBlock();
        write("echo $document[\'_id\'] . \"\\n\";");
        closeBlock();
        flushLine();
    }

    // Writes a non-empty map or list as is; anything else becomes an empty PHP array
    private boolean writeAssignment(String variableName, Object value, DumpOption dumpFlags) {
        write(String.format("$%s = ", variableName));

        // The variable name has already been written, so every path must finish the statement; an
        // empty map or list falls through to the [] literal and returns false.
        if (value instanceof Map && !((Map) value).isEmpty()) {
            writeValueWith(value, dumpFlags);
            writeLine(";");
            return true;
        }

        if (value instanceof List && !((List) value).isEmpty()) {
            writeValueWith(value, dumpFlags);
            writeLine(";");
            return true;
        }

        writeLine("[];");
        return false;
    }

    /**
     * Names matching the pattern are returned bare; anything else is wrapped in PHP's {'...'}
     * property syntax. Backslashes are doubled before quotes are escaped so the added backslashes
     * are not doubled again, e.g. it's becomes {'it\'s'}.
     */
    private String quoteIdentifier(String identifier) {
        if (identifier.matches("^[A-z]+$")) {
            return identifier;
        }

        return String.format("{\'%s\'}", identifier.replace("\\", "\\\\").replace("\'", "\\\'"));
    }

    /**
     * openBlock and closeBlock must be paired: indent follows the opening brace and outdent
     * precedes the closing one, so body lines sit one level deeper.
     */
    private void openBlock() {
        write("{");
        indent();
        flushLine();
    }

    private void closeBlock() {
        outdent();
        flushLine();
        write("}");
    }

    /**
     * Built after the body so it covers every import registered during generation; mapImports
     * turns each into a use statement.
     */
    private String buildPreamble() {
        StringBuilder builder = new StringBuilder();

        builder.append("require \'vendor/autoload.php\';\n\n");

        builder.append(mapImports(s -> String.format("use %s;", s)));

        return builder.toString();
    }
}
