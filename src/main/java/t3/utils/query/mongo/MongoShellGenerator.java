/*
 * Generates mongo shell script text for a find or an aggregate operation. Each entry point calls
 * wrapScript, which writes a use statement for the database, runs the operation writer against the
 * inherited output buffer, and prefixes the result with a version note. The serializer registry is
 * built over a ForwardingWriter around the generator's configuration, so values written by
 * writeValue share its indentation. The writers keep indent and outdent calls balanced so each
 * closing parenthesis lines up with its opening call.
 */
package t3.utils.query.mongo;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.utils.ScriptUtils;
import app.utils.StudioFeature;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.bson.text.StringCodecFactory;
import t3.utils.querycode.QueryGenerator;

public class MongoShellGenerator extends QueryGenerator {
    private static final String HEADER_COMMENT = "// Requires official MongoShell 3.6+\n";

    @Override
    public String getName() {
        return "mongo shell";
    }

    @Override
    public StudioFeature getTargetType() {
        return StudioFeature.QUERY_CODE_GENERATION_MONGOSHELL;
    }

    @Override
    protected EncoderRegistry createSerializer(SerializerConfig config) {
        // Wrapping the config lets the string codecs append through appendTo directly while indent
        // level and line state stay in the config passed in.
        return StringCodecFactory.createRegistry(new ForwardingWriter(config));
    }

    @Override
    protected String generateFind(FindQuery query) {
        return wrapScript(query, () -> writeFind(query));
    }

    @Override
    protected String generateAggregate(AggregateOperation aggregation) {
        return wrapScript(aggregation, () -> writeAggregate(aggregation));
    }

    private String wrapScript(BaseQuery query, Runnable innerOperation) {
        // The use line is written first so the shell switches database before db.getCollection
        // runs.
        writeLine(String.format("use %s;", query.getDatabaseName()));

        innerOperation.run();

        return HEADER_COMMENT + takeOutput();
    }

    /**
     * Builds db.getCollection("name").find(filter, projection) followed by optional sort, skip and
     * limit, with the collection name escaped for a double-quoted string. A null or empty filter
     * is written inline as {}; multistageQuery records whether any argument went on its own
     * indented line, and only then does the closing parenthesis move to a new line.
     */
    private void writeFind(FindQuery query) {
        boolean multistageQuery = false;
        write(String.format("db.getCollection(\"%s\").find(", ScriptUtils.escape(query.getCollectionName())));

        if (query.getQuery() != null && !query.getQuery().isEmpty()) {
            indent();
            flushLine();
            writeValue(query.getQuery());
            outdent();
            multistageQuery = true;
        }
        else {
            write("{}");
        }

        // The projection is indented like the filter and gets its leading comma only when it is
        // present.
        indent();

        if (query.getProjection() != null && !query.getProjection().isEmpty()) {
            write(", ");
            flushLine();
            writeValue(query.getProjection());
            multistageQuery = true;
        }

        outdent();

        if (multistageQuery) {
            flushLine();
        }

        write(")");

        // Sort, skip and limit are chained after the closing parenthesis; skip and limit are left
        // out unless positive, so skip 20 and limit 10 give .skip(20).limit(10).
        if (query.getSort() != null && !query.getSort().isEmpty()) {
            write(".sort(");
            indent();
            flushLine();
            writeValue(query.getSort());
            outdent();
            flushLine();
            write(")");
        }

        if (query.getSkip() > 0) {
            write(String.format(".skip(%d)", query.getSkip()));
        }

        if (query.getLimit() > 0) {
            write(String.format(".limit(%d)", query.getLimit()));
        }

        writeLine(";");
    }

    /**
     * Builds the options document first so it can follow the pipeline as a second argument; unset
     * options are left out.
     */
    private void writeAggregate(AggregateOperation operation) {
        BasicDBObject options = new BasicDBObject();
        AggregationOptions aggregateOptions = operation.getOptions();
        if (aggregateOptions.getBatchSize() != null) {
            BasicDBObject cursor = new BasicDBObject();
            cursor.put("batchSize", aggregateOptions.getBatchSize());
            options.put("cursor", cursor);
        }

        // Any non-null value is copied, so an explicit false still appears as allowDiskUse: false.
        if (aggregateOptions.getAllowDiskUse() != null) {
            options.put("allowDiskUse", aggregateOptions.getAllowDiskUse());
        }

        if (aggregateOptions.getMaxTime(TimeUnit.MILLISECONDS) > 0) {
            options.put("maxTimeMS", aggregateOptions.getMaxTime(TimeUnit.MILLISECONDS));
        }

        if (aggregateOptions.getBypassDocumentValidation() != null) {
            options.put("bypassDocumentValidation", aggregateOptions.getBypassDocumentValidation());
        }

        if (aggregateOptions.getCollation() != null) {
            BasicDBObject collation = new BasicDBObject();
            Collation collationValue = aggregateOptions.getCollation();
            // The locale is copied unconditionally; other collation fields appear only when set,
            // with enums converted to shell forms by the helpers below.
            collation.put("locale", collationValue.getLocale());
            if (collationValue.getCaseLevel() != null) {
                collation.put("caseLevel", collationValue.getCaseLevel());
            }

            if (collationValue.getCaseFirst() != null) {
                collation.put("caseFirst", caseFirstValue(collationValue.getCaseFirst()));
            }

            if (collationValue.getStrength() != null) {
                collation.put("strength", strengthValue(collationValue.getStrength()));
            }

            if (collationValue.getNumericOrdering() != null) {
                collation.put("numericOrdering", collationValue.getNumericOrdering());
            }

            if (collationValue.getAlternate() != null) {
                collation.put("alternate", alternateValue(collationValue.getAlternate()));
            }

            if (collationValue.getMaxVariable() != null) {
                collation.put("maxVariable", maxVariableValue(collationValue.getMaxVariable()));
            }

            if (collationValue.getNormalization() != null) {
                collation.put("normalization", collationValue.getNormalization());
            }

            if (collationValue.getBackwards() != null) {
                collation.put("backwards", collationValue.getBackwards());
            }

            options.put("collation", collation);
        }

        write(String.format("db.getCollection(\"%s\").aggregate(", ScriptUtils.escape(operation.getCollectionName())));
        indent();
        flushLine();
        write("[");
        indent();
        flushLine();
        // A comma and line break go before every stage except the first; an empty pipeline yields
        // an empty bracket pair.
        boolean first = true;
        // Every pipeline element must be a BasicDBObject; the typed loop variable fails with
        // ClassCastException otherwise.
        for (BasicDBObject stage : (List<BasicDBObject>) operation.getPipeline()) {
            if (!first) {
                write(", ");
                flushLine();
            }

            writeValue(stage);
            first = false;
        }
        outdent();
        flushLine();
        write("]");
        // When no option was set the options argument is omitted entirely, leaving aggregate with
        // the pipeline only.
        if (!options.isEmpty()) {
            write(", ");
            flushLine();
            writeValue(options);
        }
        outdent();
        flushLine();
        writeLine(");");
    }

    /**
     * Known constants map to the lowercase strings the shell expects; any other constant falls
     * back to its Java name.
     */
    private Object caseFirstValue(CollationCaseFirst caseFirst) {
        switch (caseFirst) {
        case OFF:
            return "off";
        case LOWER:
            return "lower";
        case UPPER:
            return "upper";
        default:
            return caseFirst.name();
        }
    }

    /**
     * Strength is written as the driver's integer representation rather than a name.
     */
    private Object strengthValue(CollationStrength strength) {
        return strength.getIntRepresentation();
    }

    /**
     * NON_IGNORABLE becomes the hyphenated "non-ignorable", which differs from the Java name
     * beyond case; other constants fall back to their Java name.
     */
    private Object alternateValue(CollationAlternate alternate) {
        switch (alternate) {
        case NON_IGNORABLE:
            return "non-ignorable";
        case SHIFTED:
            return "shifted";
        default:
            return alternate.name();
        }
    }

    private Object maxVariableValue(CollationMaxVariable maxVariable) {
        switch (maxVariable) {
        case PUNCT:
            return "punct";
        case SPACE:
            return "space";
        default:
            return maxVariable.name();
        }
    }
}
