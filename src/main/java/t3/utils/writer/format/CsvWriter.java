/*
 * Turns each document into one CSV row whose columns are the configured dot paths, in order. start
 * builds the Commons CSV format from the options and creates the printer, which also emits the
 * header row when enabled, so it must precede writeDocument. While rows are written, paths holding
 * nested structures are collected and reported afterwards by getWarning.
 */
package t3.utils.writer.format;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

import app.utils.document.DocumentNode;
import app.utils.document.RootDocument;
import app.utils.document.FieldType;
import app.utils.export.formatoptions.CsvOptions;
import t3.utils.r.DocumentConverter;

public final class CsvWriter implements FormatWriter {

	private final CsvOptions options;

	/**
	 * Insertion-ordered set, so each path appears once in the warning, in the order it was first
	 * seen.
	 */
	private final Set jsonFields = new LinkedHashSet<>();
	private final DocumentConverter valueFormatter = new DocumentConverter();

	private CSVPrinter printer = null;

	/** Initialize writer */
	public CsvWriter( CsvOptions options ) {
		this.options = options;
	}

	@Override
	public void start( Appendable writer ) throws IOException {
		CSVFormat format = buildFormat();
		try {
			printer = new CSVPrinter( writer, format );
		} catch ( IOException e ) {
			throw new IOException( "Couldn't write CSV header", e );
		}
	}

	@Override
	public void writeDocument( RootDocument document ) throws IOException {
		Object[] values = new Object[options.selectedFields.size()];

		for ( int i = 0; i < options.selectedFields.size(); i++ ) {
			String path = options.selectedFields.get( i );
			DocumentNode node = document.resolveDotPath( path );

			// A missing path leaves the cell null; a present field with a null value also stays
			// null if exportNullFieldsAsEmptyStrings is set, otherwise it becomes the literal text
			// null.
			if ( node == null ) {
				values[i] = null;
			} else {
				if ( node.getValue() == null ) {
					if ( options.exportNullFieldsAsEmptyStrings )
						values[i] = null;
					else
						values[i] = "null";
				} else {
					// Only string and symbol values take the escaping display form, and only when
					// control-character escaping is on; everything else uses the unquoted form.
					if ( options.isEscapeControlChars
							&& (node.getType() == FieldType.STRING || node.getType() == FieldType.SYMBOL) )
						values[i] = valueFormatter.getNodeDisplay( node );
					else
						values[i] = valueFormatter.getNodeUnquoted( node );
				}

				// Recorded for every row, but the set keeps one entry per path however many rows
				// contain nested values there.
				if ( node.getType() == FieldType.OBJECT || node.getType() == FieldType.ARRAY
						|| node.getType() == FieldType.DOCUMENT 
						|| node.getType() == FieldType.CODE_WITH_SCOPE )
					jsonFields.add( path );
			}
		}

		printer.printRecord( (Object[]) values );
	}

	private String[] getHeaders() {
		String[] headers = new String[options.selectedFields.size()];
		options.selectedFields.toArray( headers );
		return headers;
	}

	private CSVFormat buildFormat() {
		CSVFormat format = CSVFormat.EXCEL;

		try {
			// Each with-call returns a new format; if one throws, earlier settings are kept and
			// later ones skipped, e.g. a rejected quote character leaves separator and delimiter
			// applied but adds no header.
			format = format.withRecordSeparator( options.isUnixLF ? "\n" : "\r\n" );
			format = format.withDelimiter( options.delimiter );
			format = format.withQuote( options.encapsulator );

			if ( options.isAddColHeaders )
				format = format.withHeader( getHeaders() );
		} catch ( Exception e1 ) {
			// invalid settings: keep the format built so far
		}
		return format;
	}

	@Override
	public void close() throws IOException {
		if ( printer != null ) {
			printer.close();
		}
	}

	@Override
	public String getWarning() {
		if ( !jsonFields.isEmpty() ) {
			final String msg = "The CSV output contains JSON text because the following fields\n"
					+ "were found to contain embedded documents:\n\n" + String.join( ", ", jsonFields );
			return msg;
		}

		return null;
	}

	@Override
	public String getDisplayString() {
		return "CSV writer";
	}

}
