/*
 * Produces a complete Java program that runs a find or aggregate query with the 3.x MongoDB
 * driver. Both query kinds go through wrapProgram, which opens the class, main and a
 * try-with-resources client. It then runs a callback that writes the statements specific to the
 * query. Values inside queries are rendered by the BsonValueGenerator registry from
 * createSerializer, whose writers add imports and checked-exception references as they go. Only
 * after all text is written are the import directives and the throws clause known, so they are
 * stitched in at the end.
 */
package t3.utils.d.shell;

import com.mongodb.AggregationOptions;
import com.mongodb.BasicDBObject;
import com.mongodb.client.model.Collation;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringEscapeUtils;

import app.utils.StudioFeature;
import t3.utils.querycode.ScriptGenerator;
import t3.utils.bson.text.config.SerializerConfig;
import t3.utils.aj.query.AggregateOperation;
import t3.utils.aj.query.BaseQuery;
import t3.utils.aj.query.FindQuery;
import t3.utils.bson.text.EncoderRegistry;

public class JavaDriverV3Generator extends ScriptGenerator
{
	/**
	 * Prepended to every generated program, ahead of the import lines.
	 */
	private final static String REQUIRES_HEADER = "// Requires official Java MongoDB Driver 3.6+\n";

	@Override
	public String getName ()
	{
		return "Java (3.x driver API)";
	}

	@Override
	public StudioFeature getTargetType ()
	{
		return StudioFeature.QUERY_CODE_GENERATION_JAVA_V3;
	}

	@Override
	protected EncoderRegistry createSerializer (SerializerConfig config)
	{
		return new BsonValueGenerator (config);
	}

	@Override
	protected String generateFind (FindQuery query)
	{
		return wrapProgram (query, () -> writeFindCommand (query));
	}

	@Override
	protected String generateAggregate (AggregateOperation query)
	{
		return wrapProgram (query, () -> writeAggregateCommand (query));
	}

	/**
	 * Generation depends on order. Blocks must close in reverse of how they opened, and
	 * takeOutput, referenceList and usingDirectives are read only after the callback, so
	 * everything the callback added is included.
	 */
	private String wrapProgram (BaseQuery query, Runnable generateScript)
	{
		openBlock ("public class Program");
		flushLine ();
		// A random UUID marks the spot after main's signature where a throws clause may go, since
		// the exceptions are not known until the body has been written.
		String referencePlaceholder = UUID.randomUUID ().toString ();
		openBlock ("public static void main(String[] args)" + referencePlaceholder);
		addImport ("com.mongodb.MongoClient");
		addImport ("com.mongodb.MongoException");
		addImport ("com.mongodb.client.MongoCollection");
		addImport ("com.mongodb.client.MongoDatabase");
		addImport ("org.bson.Document");
		flushLine ();
		openBlock ("try (MongoClient client = new MongoClient(\"localhost\", 27017))");
		flushLine ();
		writeLine ("MongoDatabase database = client.getDatabase(\"" + query.getDatabaseName () + "\");");
		writeLine ("MongoCollection<Document> collection = database.getCollection(\"" + query.getCollectionName () + "\");");
		flushLine ();

		writeHeader ("//");
		flushLine ();

		// A null callback still yields the program skeleton with an empty try body.
		if (generateScript != null)
			generateScript.run ();

		closeBlock (); // try
		openBlock (" catch (MongoException e)");
		write ("// handle MongoDB exception");
		closeBlock (); // catch
		closeBlock (); // main

		flushLine ();
		closeBlock (); // Program
		String programText = takeOutput ();
		// Read after the body, so every reference the writers added is in the list. With
		// ParseException recorded, main gains " throws ParseException"; an empty list removes the
		// marker entirely.
		String referenceClause = referenceList ();
		programText = programText.replace (referencePlaceholder, referenceClause.isEmpty () ? "" : " throws " + referenceClause);

		return REQUIRES_HEADER + usingDirectives () + getNewLine () + programText;
	}

	/**
	 * Declares a Document variable for the filter and for each optional part, then a printing
	 * Block, then one chained find call that uses only the parts declared.
	 */
	private void writeFindCommand (FindQuery query)
	{
		boolean hasProjection = query.hasProjection ();
		boolean hasSort = query.hasSort ();
		// Skip and limit are emitted only when positive, so zero or a negative count leaves them
		// out of the chain; skip 0 with limit 10 gives .limit(limit) alone.
		boolean hasSkip = query.getSkip () > 0;
		boolean hasLimit = query.getLimit () > 0;
		// true while the last written block already ended with a blank line
		boolean flushed = writeDocumentAssignment ("query", query.getQuery ());
		if (hasProjection)
			flushed = writeDocumentAssignment ("projection", query.getProjection ());
		if (hasSort)
			flushed = writeDocumentAssignment ("sort", query.getSort ());
		if (hasSkip)
		{
			writeLine (String.format ("int skip = %d;", query.getSkip ()));
			flushed = false;
		}
		if (hasLimit)
		{
			writeLine (String.format ("int limit = %d;", query.getLimit ()));
			flushed = false;
		}
		// The blank line before the Block is written only if the last assignment did not already
		// end with one, which avoids a doubled blank line.
		if (!flushed)
			flushLine ();

		addImport ("com.mongodb.Block");
		openBlock ("Block<Document> processBlock = new Block<Document>()");
		writeLine ("@Override");
		openBlock ("public void apply(final Document document)");
		write ("System.out.println(document);");
		closeBlock (); // apply
		closeBlock (); // processBlock
		// The anonymous class is the initializer of a local variable, so the statement needs its
		// own semicolon after the closing brace.
		write (";\n");
		flushLine ();
		// The chain order is fixed: projection, sort, skip, limit, then forEach. A query with only
		// a sort gives collection.find(query).sort(sort).forEach(processBlock);
		write ("collection.find(query)" + (hasProjection ? ".projection(projection)" : "") + (hasSort ? ".sort(sort)" : "") + (hasSkip ? ".skip(skip)" : "") + (hasLimit ? ".limit(limit)" : "") + ".forEach(processBlock);");
		flushLine ();
	}

	/**
	 * Writes the printing Block, then a pipeline list with one stage per line, then the aggregate
	 * call with each option that is set on its own chained line.
	 */
	private void writeAggregateCommand (AggregateOperation query)
	{
		addImport ("com.mongodb.Block");
		openBlock ("Block<Document> processBlock = new Block<Document>()");
		writeLine ("@Override");
		addImport ("org.bson.Document");
		openBlock ("public void apply(final Document document)");
		write ("System.out.println(document);");
		closeBlock (); // apply
		closeBlock (); // processBlock
		write (";\n");
		flushLine ();

		addImport ("org.bson.conversions.Bson");
		addImport ("java.util.Arrays");
		addImport ("java.util.List");

		write ("List<? extends Bson> pipeline = Arrays.asList(");
		indent ();
		indent ();
		flushLine ();

		// Despite its name, lastOp is true only before the first stage. Each later stage is
		// preceded by a comma and a line break, so three stages get two separating commas and no
		// trailing one.
		boolean lastOp = true;
		// Each stage is cast to BasicDBObject and passed to writeValue, which renders it through
		// the value writers.
		for (BasicDBObject op : (List<BasicDBObject>) query.getPipeline ())
		{
			if (!lastOp)
			{
				write (", ");
				flushLine ();
			}
			writeValue (op);
			lastOp = false;
		}
		outdent ();
		outdent ();
		flushLine ();
		writeLine (");");

		flushLine ();
		write ("collection.aggregate(pipeline)");
		indent ();
		indent ();

		// The line number is recorded so that if any option line was written, forEach also gets
		// its own line. With no options, forEach trails aggregate(pipeline) directly.
		int flushMark = getLineNumber ();
		AggregationOptions options = query.getAggregationOptions ();
		if (options.getBatchSize () != null)
		{
			flushLine ();
			write (".batchSize(" + Integer.toString (options.getBatchSize ().intValue ()) + ")");
		}
		if (options.getAllowDiskUse () != null)
		{
			flushLine ();
			write (".allowDiskUse(" + Boolean.toString (options.getAllowDiskUse ().booleanValue ()) + ")");
		}
		// A max time of zero counts as unset and is omitted. A positive value is written in
		// milliseconds, so 5 seconds becomes .maxTime(5000, TimeUnit.MILLISECONDS).
		if (options.getMaxTime (TimeUnit.MILLISECONDS) > 0)
		{
			flushLine ();
			addImport ("java.util.concurrent.TimeUnit");
			write (".maxTime(" + Long.toString (options.getMaxTime (TimeUnit.MILLISECONDS)) + ", TimeUnit.MILLISECONDS)");
		}
		if (options.getBypassDocumentValidation () != null)
		{
			flushLine ();
			write (".bypassDocumentValidation(" + Boolean.toString (options.getBypassDocumentValidation ().booleanValue ()) + ")");
		}
		if (options.getCollation () != null)
		{
			flushLine ();
			write (".collation(");
			writeCollation (options.getCollation ());
			write (")");
		}

		if (flushMark != getLineNumber ())
			flushLine ();

		write (".forEach(processBlock);");
		outdent ();
		outdent ();
		flushLine ();
	}

	/**
	 * Writes a Collation.builder() chain: the locale comes first, then each other setting only
	 * when it is non-null, one per line. The chain ends with .build() on the line of the last
	 * setting.
	 */
	private void writeCollation (Collation collation)
	{
		addImport ("com.mongodb.client.model.Collation");
		write ("Collation.builder()");
		indent ();
		flushLine ();
		write (".locale(\"" + StringEscapeUtils.escapeJava (collation.getLocale ()) + "\")");
		if (collation.getCaseLevel () != null)
		{
			flushLine ();
			write (".caseLevel(" + Boolean.toString (collation.getCaseLevel ().booleanValue ()) + ")");
		}
		if (collation.getCaseFirst () != null)
		{
			flushLine ();
			write (".collationCaseFirst(");
			writeEnumValue (collation.getCaseFirst ());
			write (")");
		}
		if (collation.getStrength () != null)
		{
			flushLine ();
			write (".collationStrength(");
			writeEnumValue (collation.getStrength ());
			write (")");
		}
		if (collation.getNumericOrdering () != null)
		{
			flushLine ();
			write (".numericOrdering(" + Boolean.toString (collation.getNumericOrdering ().booleanValue ()) + ")");
		}
		if (collation.getAlternate () != null)
		{
			flushLine ();
			write (".collationAlternate(");
			writeEnumValue (collation.getAlternate ());
			write (")");
		}
		if (collation.getMaxVariable () != null)
		{
			flushLine ();
			write (".collationMaxVariable(");
			writeEnumValue (collation.getMaxVariable ());
			write (")");
		}
		if (collation.getNormalization () != null)
		{
			flushLine ();
			write (".normalization(" + Boolean.toString (collation.getNormalization ().booleanValue ()) + ")");
		}
		if (collation.getBackwards () != null)
		{
			flushLine ();
			write (".backwards(" + Boolean.toString (collation.getBackwards ().booleanValue ()) + ")");
		}
		write (".build()");
		outdent ();
	}

	/**
	 * Imports the enum's class by its full name and writes SimpleName.CONSTANT, for example
	 * CollationStrength.SECONDARY.
	 */
	private void writeEnumValue (Enum value)
	{
		addImport (value.getClass ().getName ());
		write (value.getClass ().getSimpleName () + "." + value.name ());
	}

	/**
	 * Writes a Document declaration plus one append statement per field. Returns true only when
	 * the appends advanced the line counter and a trailing blank line was then written. A null or
	 * empty document yields only the declaration and false.
	 */
	private boolean writeDocumentAssignment (String variable, BasicDBObject document)
	{
		boolean flushed = false;
		addImport ("org.bson.Document");
		write (String.format ("Document %s = new Document();\n", variable));
		if (document != null)
		{
			int flushMark = getLineNumber ();
			document.forEach ((name, value) -> {
				write (String.format ("%s.append(\"%s\", ", variable, name));
				int mark = getLineNumber ();
				writeValue (value);
				// A value that spilled onto several lines gets its closing parenthesis on a fresh
				// line.
				if (getLineNumber () > mark)
					flushLine ();
				write (");\n");
			});
			if (getLineNumber () > flushMark)
			{
				flushLine ();
				flushed = true;
			}
		}
		return flushed;
	}
}
