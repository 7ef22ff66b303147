/*
 * Generates a runnable Python script that reproduces a find or aggregate query with pymongo. Both
 * entry points go through wrapScript, which records the MongoClient import and writes the client,
 * database and collection setup and a header. It then runs a callback that writes the query call
 * and a try/finally loop that prints each document. Finally it assembles the requirements comment,
 * the import lines collected so far, and the buffered body. Imports are registered with addImport
 * while the body is being written, so the import block can only be built after the callback has
 * run. Query values are rendered by the Python encoder that createSerializer supplies.
 */
package t3.utils.bson.python;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.client.model.Collation;
import com.mongodb.client.model.CollationAlternate;
import com.mongodb.client.model.CollationCaseFirst;
import com.mongodb.client.model.CollationMaxVariable;
import com.mongodb.client.model.CollationStrength;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import app.utils.DumpOption;
import app.utils.StudioFeature;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.bson.text.EncoderRegistry;
import t3.utils.querycode.QueryGenerator;
import t3.utils.bson.text.config.SerializerConfig;

public class PythonCodeGenerator
    extends QueryGenerator
{

    /**
     * Placed at the very top of every generated script, before the import lines.
     */
    private static final String REQUIREMENTS_HEADER = "# Requires pymongo 3.6.0+\n";

    @Override
    public String getName()
    {
        return "Python";
    }

    @Override
    public StudioFeature getTargetType()
    {
        return StudioFeature.QUERY_CODE_GENERATION_PYTHON2;
    }

    @Override
    protected EncoderRegistry createSerializer( SerializerConfig config )
    {
        return new BsonPythonEncoder( config );
    }

    @Override
    protected String generateFind( FindQuery query )
    {
        // The cursor name given to writeFindCall must match the one writeTryFinally iterates, and
        // the client name must match the variable wrapScript declares so that the finally block
        // closes it.
        return wrapScript( query, "client", () -> {
            writeFindCall( query, "cursor" );
            writeTryFinally( "client", "cursor" );
        } );
    }

    @Override
    protected String generateAggregate( AggregateOperation query )
    {
        return wrapScript( query, "client", () -> {
            writeAggregateCall( query, "cursor" );
            writeTryFinally( "client", "cursor" );
        } );
    }

    /**
     * A null executor yields a script with only the connection setup and header and no query or
     * loop.
     */
    private String wrapScript( BaseQuery query, String clientVar, Runnable executor )
    {
        addImport( "pymongo.MongoClient" );
        writeLine( clientVar + " = MongoClient(\"mongodb://host:port/\")" );
        writeLine( "database = " + clientVar + "[\"" + query.getDatabaseName() + "\"]" );
        writeLine( "collection = database[\"" + query.getCollectionName() + "\"]" );
        flushLine();
        writeHeader( "#" );
        flushLine();
        if (executor != null) {
            executor.run();
        }
        // buildImport is evaluated here, after executor.run(), so imports added while the body was
        // written (Collation, SON and the collation enums) are included; the result is header,
        // from-imports, a blank line, then the body.
        return PythonCodeGenerator.REQUIREMENTS_HEADER + buildImport() + getNewLine() + takeOutput();
    }

    /**
     * Writes the query assignment, then the optional projection and sort assignments, then one
     * find call that passes only the options present; skip and limit count as present only when
     * positive, so 0 means none.
     */
    private void writeFindCall( FindQuery query, String cursor )
    {
        boolean hasProjection = query.hasProjection();
        boolean hasSort = query.hasSort();
        boolean hasSkip = query.getSkip() > 0;
        boolean hasLimit = query.getLimit() > 0;
        // wroteLine is true only when the last block written already issued a flushLine, in which
        // case no extra separator is written before the find call.
        boolean wroteLine = writeDocument( "query", query.getQuery() );
        if (hasProjection) {
            wroteLine = writeDocument( "projection", query.getProjection() );
        }
        if (hasSort) {
            write( "sort = " );
            // Sort is written with the SORT_CLAUSE option, not as an ordinary document assignment.
            writeValueWith( query.getSort(), DumpOption.SORT_CLAUSE );
            write( "\n" );
            // The sort assignment ends with a bare newline and no flush, so a flushLine is still
            // needed before the call.
            wroteLine = false;
        }
        if (!wroteLine) {
            flushLine();
        }
        // With a sort, skip 10 and limit 5 the line reads cursor = collection.find(query, sort =
        // sort, skip = 10, limit = 5).
        writeLine( cursor + " = collection.find(query" +
            (hasProjection ? ", projection = projection" : "") +
            (hasSort ? ", sort = sort" : "") +
            (hasSkip ? ", skip = " + query.getSkip() : "") +
            (hasLimit ? ", limit = " + query.getLimit() : "") +
            ")"
        );
    }

    /**
     * Writes the pipeline as a Python list with one stage per line, then an aggregate call that
     * adds a keyword argument only for each option that is set.
     */
    private void writeAggregateCall( AggregateOperation query, String cursor )
    {
        write( "pipeline = [" );
        indent();

        flushLine();
        // skipped is true only before the first stage, so the comma separator goes between stages
        // and never before the first one.
        boolean skipped = true;
        for (BasicDBObject stage : (List<BasicDBObject>) query.getPipeline()) {
            if (!skipped) {
                write( ", " );
                flushLine();
            }
            writePipelineStage( stage );
            skipped = false;
        }

        outdent();
        flushLine();
        writeLine( "]" );
        flushLine();
        write( cursor + " = collection.aggregate(" );
        indent();
        flushLine();
        write( "pipeline" );
        AggregationOptions options = query.getOptions();
        if (options.getBatchSize() != null) {
            // Each option begins with a comma and a line break, so pipeline stays the first
            // argument and no trailing comma is left before the closing parenthesis.
            writeLine( ", " );
            write( "batchSize = " );
            write( Integer.toString( options.getBatchSize() ) );
        }
        if (options.getAllowDiskUse() != null) {
            writeLine( ", " );
            write( "allowDiskUse = " );
            write( toPythonBool( options.getAllowDiskUse() ) );
        }
        // The max time is read in milliseconds, and a zero value means none, so the keyword is
        // left out.
        if (options.getMaxTime( TimeUnit.MILLISECONDS ) > 0) {
            writeLine( ", " );
            write( "maxTimeMS = " );
            write( Integer.toString( (int) options.getMaxTime( TimeUnit.MILLISECONDS ) ) );
        }
        if (options.getBypassDocumentValidation() != null) {
            writeLine( ", " );
            write( "bypassDocumentValidation = " );
            write( toPythonBool( options.getBypassDocumentValidation() ) );
        }
        if (options.getCollation() != null) {
            // The Collation import is registered only when a collation exists, so scripts without
            // one don't import it.
            addImport( "pymongo.collation.Collation" );
            writeLine( ", " );
            write( "collation = " );
            writeCollation( options.getCollation() );
        }
        outdent();
        flushLine();
        writeLine( ")" );
    }

    /**
     * Writes a pymongo Collation(...) call with locale first and each further field only when it
     * is non-null; enum-valued fields also register the import of their pymongo enum class.
     */
    private void writeCollation( Collation collation )
    {
        write( "Collation(" );
        indent();
        flushLine();
        write( "locale = \"" + collation.getLocale() + "\"" );
        if (collation.getCaseLevel() != null) {
            writeLine( ", " );
            write( "caseLevel = " );
            write( toPythonBool( collation.getCaseLevel() ) );
        }
        if (collation.getCaseFirst() != null) {
            writeLine( ", " );
            write( "caseFirst = " );
            addImport( "pymongo.collation.CollationCaseFirst" );
            write( formatCaseFirst( collation.getCaseFirst() ) );
        }
        if (collation.getStrength() != null) {
            writeLine( ", " );
            write( "strength = " );
            addImport( "pymongo.collation.CollationStrength" );
            write( formatStrength( collation.getStrength() ) );
        }
        if (collation.getNumericOrdering() != null) {
            writeLine( ", " );
            write( "numericOrdering = " );
            write( toPythonBool( collation.getNumericOrdering() ) );
        }
        if (collation.getAlternate() != null) {
            writeLine( ", " );
            write( "alternate = " );
            addImport( "pymongo.collation.CollationAlternate" );
            write( formatAlternate( collation.getAlternate() ) );
        }
        if (collation.getMaxVariable() != null) {
            writeLine( ", " );
            write( "maxVariable = " );
            addImport( "pymongo.collation.CollationMaxVariable" );
            write( formatMaxVariable( collation.getMaxVariable() ) );
        }
        if (collation.getNormalization() != null) {
            writeLine( ", " );
            write( "normalization = " );
            write( toPythonBool( collation.getNormalization() ) );
        }
        if (collation.getBackwards() != null) {
            writeLine( ", " );
            write( "backwards = " );
            write( toPythonBool( collation.getBackwards() ) );
        }
        outdent();
        flushLine();
        write( ")" );
    }

    /**
     * Maps the driver enum to the pymongo constant of the same name, so LOWER becomes
     * CollationCaseFirst.LOWER; the default branch uses the Java constant name, so an unlisted
     * constant still yields that prefix plus its name.
     */
    private String formatCaseFirst( CollationCaseFirst value )
    {
        StringBuilder builder = new StringBuilder();
        builder.append( "CollationCaseFirst." );
        switch (value) {
        case OFF:
            builder.append( "OFF" );
            break;
        case LOWER:
            builder.append( "LOWER" );
            break;
        case UPPER:
            builder.append( "UPPER" );
            break;
        default:
            builder.append( value.name() );
            break;
        }
        return builder.toString();
    }

    /**
     * Same mapping scheme for strength, for example SECONDARY becomes CollationStrength.SECONDARY.
     */
    private String formatStrength( CollationStrength value )
    {
        StringBuilder builder = new StringBuilder();
        builder.append( "CollationStrength." );
        switch (value) {
        case PRIMARY:
            builder.append( "PRIMARY" );
            break;
        case SECONDARY:
            builder.append( "SECONDARY" );
            break;
        case TERTIARY:
            builder.append( "TERTIARY" );
            break;
        case QUATERNARY:
            builder.append( "QUATERNARY" );
            break;
        case IDENTICAL:
            builder.append( "IDENTICAL" );
            break;
        default:
            builder.append( value.name() );
            break;
        }
        return builder.toString();
    }

    private String formatAlternate( CollationAlternate value )
    {
        StringBuilder builder = new StringBuilder();
        builder.append( "CollationAlternate." );
        switch (value) {
        case NON_IGNORABLE:
            builder.append( "NON_IGNORABLE" );
            break;
        case SHIFTED:
            builder.append( "SHIFTED" );
            break;
        default:
            builder.append( value.name() );
            break;
        }
        return builder.toString();
    }

    private String formatMaxVariable( CollationMaxVariable value )
    {
        StringBuilder builder = new StringBuilder();
        builder.append( "CollationMaxVariable." );
        switch (value) {
        case PUNCT:
            builder.append( "PUNCT" );
            break;
        case SPACE:
            builder.append( "SPACE" );
            break;
        default:
            builder.append( value.name() );
            break;
        }
        return builder.toString();
    }

    /**
     * Writes a try block that prints each document from the cursor and a finally block that closes
     * the client.
     */
    private void writeTryFinally( String clientVar, String cursor )
    {
        write( "try:" );
        indent();
        flushLine();
        write( "for doc in " + cursor + ":" );
        indent();
        flushLine();
        write( "print(doc)" );
        // Two outdents step back out of both the for body and the try body, so finally lines up
        // with try.
        outdent();
        outdent();
        flushLine();
        write( "finally:" );
        indent();
        flushLine();
        write( clientVar + ".close()" );
        outdent();
        flushLine();

    }

    /**
     * A stage that contains $sort is written as a dict whose $sort value is wrapped in SON, which
     * keeps the key order of the sort spec, which matters for a multi-key sort; only the $sort key
     * of such a stage is written.
     */
    private void writePipelineStage( BasicDBObject stage )
    {
        if (stage.containsField( "$sort" )) {
            write( "{" );
            indent();
            flushLine();
            writeValue( "$sort" );
            addImport( "bson.son.SON" );
            write( ": SON(" );
            writeValueWith( stage.get( "$sort" ), DumpOption.SORT_CLAUSE );
            write( ")" );
            outdent();
            flushLine();
            write( "}" );
        }
        else {
            // Any other stage is rendered as a plain value by the encoder.
            writeValue( stage );
        }
    }

    private String toPythonBool( boolean value )
    {
        // Python boolean literals are capitalised, unlike Java's.
        return value ? "True" : "False";
    }

    /**
     * Writes name = {} and then one name["key"] = value assignment per entry. It returns true only
     * if the document produced extra lines and a closing flushLine was issued. A null document
     * leaves just the empty dict assignment and returns false.
     */
    private boolean writeDocument( String name, BasicDBObject document )
    {
        boolean wroteLine = false;
        write( String.format( "%s = {}\n", name ) );
        if (document != null) {
            final int line = getLineNumber();
            document.forEach( ( key, val ) -> {
                write( String.format( "%s[\"%s\"] = ", name, key ) );
                int lineNumber = getLineNumber();
                writeValue( val );
                // If the value spanned several lines, flush before the newline so the next
                // assignment starts on a fresh line.
                if (getLineNumber() > lineNumber) {
                    flushLine();
                }
                write( "\n" );
            } );
            if (getLineNumber() > line) {
                flushLine();
                wroteLine = true;
            }
        }
        return wroteLine;
    }

    /**
     * Turns each dotted import into a from-import by splitting at the last dot, so
     * pymongo.collation.Collation becomes from pymongo.collation import Collation.
     */
    private String buildImport()
    {
        return mapImports( (Function<String, String>)( mdl ) -> {
            String[] pcs = mdl.split( "\\." );
            String lib = String.join( ".", Arrays.copyOf( pcs, pcs.length - 1 ) );
            String mdlName = pcs[pcs.length - 1];
            return String.format( "from %s import %s", lib, mdlName );
        } );
    }

}
