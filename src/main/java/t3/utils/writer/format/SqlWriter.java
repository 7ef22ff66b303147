/*
 * Writes documents as SQL INSERT statements. start only stores the Appendable; the first
 * writeDocument builds the table schema from the selected fields and writes the file header plus
 * the optional catalog, DROP and CREATE statements. It also prepares the insert statement. Each
 * document then becomes one INSERT, preceded by a comment listing any non-null values that
 * converted to NULL. close discards the schema state, so a later write would rebuild it and repeat
 * the header.
 */
package t3.utils.writer.format;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import db.veltavio.SqlStatement;
import db.veltavio.SqlStatementBuilder;
import db.veltavio.ValueConverter;
import app.veltavio.schema.Column;
import app.veltavio.schema.SqlType;
import app.veltavio.schema.TableDefinition;
import app.veltavio.schema.TypedValue;
import app.utils.AppSupport;
import app.utils.TextUtils;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.export.SqlColumnMapping;
import app.utils.export.formatoptions.SqlOptions;

/**
 * Writes documents as SQL INSERT statements.
 **/
public final class SqlWriter implements FormatWriter {

	private Appendable out;

	private final String sourceDescription;
	private final SqlOptions options;
	/**
	 * A non-null builder marks the header as written; writeHeader checks it so the setup runs
	 * once.
	 */
	private SqlStatementBuilder statementBuilder = null;
	private TableDefinition theTable;
	private SqlStatement insertCommand;

	/**
	 * Create SQL writer with given options. The source description is added
	 * to the file header.
	 */
	public SqlWriter( String srcDescription, SqlOptions options ) {
		this.sourceDescription = srcDescription;
		this.options = options;
	}

	@Override
	public void start( Appendable out ) {
		this.out = out;
	}

	@Override
	public void close() {
		statementBuilder = null;
		insertCommand = null;
		theTable = null;
	}

	@Override
	public void writeDocument( RootDocument document ) throws IOException {
		List list = new ArrayList<>();
		StringBuilder warnBuf = new StringBuilder();

		writeHeader( out );

		for ( int col = 0; col < options.selectedFields.size(); col++ ) {
			// With an automatic key, column 0 is that key, so field col maps to column col+1; e.g.
			// the third field (col 2) is column 3.
			Column column = theTable.getColumn( col + (options.useAutoPrimaryKey ? 1 : 0) );
			DocumentNode field = document
					.resolveDotPath( options.selectedFields.get( col ).getPath() );

			TypedValue th = ValueConverter.convertHolder( column.getType(), field );

			// Warns only when a present, non-null value was lost; missing fields or null values
			// that become NULL are expected.
			if ( th.getValue() == null && field != null && field.getValue() != null ) {
				warnBuf.append(
						" *     - Truncation to NULL while exporting field at '" + field.getPath()
								+ "' of MongoDB type '" + field.getType() + "' to SQL column '"
								+ column.getName() + "' of type '"
								+ column.getType().toNativeSqlType( options.getSqlFormat() ) + "'!\n" );
			}

			list.add( th );
		}

		if ( warnBuf.length() > 0 ) {
			out.append( "/* CONVERSION WARNING!\n" );
			// Field paths and names can contain the comment terminator, which is escaped so the
			// surrounding block comment is not ended early.
			out.append( escapeComment( warnBuf.toString() ) );
			out.append( "*/\n" );
		}

		out.append( insertCommand.prepare( list ).toSqlString() );
	}

	private void writeHeader( Appendable out ) throws IOException {
		if ( statementBuilder != null ) // already initialized
			return;

		try {
			statementBuilder = options.getSqlFormat().createStatementBuilder();

			theTable = new TableDefinition( options.tableName );

			// Create table schema

			List<String> names = new ArrayList<>();

			Column pk = null;

			// Optionally add auto-increment primary key column
			if ( options.useAutoPrimaryKey ) {
				pk = theTable.addColumn( "primary_key", SqlType.INT64 );
				pk.setAutoIncrement(true);
				pk.setNullable(false);
			}

			for ( DocumentNode field : options.selectedFields ) {
				SqlColumnMapping fmap = options.getFieldMapping( field );
				String name = fmap.name;

				// SQL column names must be unique!
				int nr = 2;
				// Duplicate mapped names get numeric suffixes starting at 2, each built from the
				// original name: a second "name" becomes "name_2", a third "name_3".
				while ( theTable.hasColumn( name ) ) {
					// Simple approach: implicit rename
					name = fmap.name + "_" + (nr++);
				}

				names.add( name );

				Column col = theTable.addColumn( name, fmap.type );

				// A field named _id becomes the non-nullable primary key only without an automatic
				// key; if several fields are named _id, the last one wins.
				if ( field.getName().equals( "_id" ) && !options.useAutoPrimaryKey ) {
					col.setNullable( false );
					pk = col;
				}
			}

			if ( pk != null ) {
				theTable.setPrimaryKey( pk.getName() );
			}

			// Blank or whitespace-only schema names become null, meaning no default database.
			String defaultDatabase = StringUtils.trimToNull( options.schemaName );

			// Add STMT to switch database
			if ( options.sqlFormat.isMySQL() ) {
				statementBuilder.setParameter( defaultDatabase, null );
			} else if ( options.sqlFormat.isMSSQL() ) {
				if ( defaultDatabase == null ) {
					statementBuilder.setParameter( null, null );
				} else {
					statementBuilder.setParameter( defaultDatabase, "dbo" );
				}
			} else {
				statementBuilder.setParameter( null, defaultDatabase );
			}

			statementBuilder.createTable( theTable );

			// Add file header
			out.append( "/*\n" );
			out.append( "    This file was automatically generated by " + AppSupport.getName() + ".\n\n" );
			if ( !TextUtils.isBlank( sourceDescription ) )
				out.append( "    " + escapeComment( sourceDescription ) + "\n\n" );
			out.append( "    Warnings about type conversion issues are stored as comments above the\n" );
			out.append( "    corresponding INSERT statement of each document.\n" );
			out.append( "*/\n\n\n" );

			// Declare the default catalog or "USE db".
			if ( statementBuilder.getDefaultCatalog().isPresent() ) {
				out.append( ((db.veltavio.SqlExpression) statementBuilder.getDefaultCatalog().get()).toSqlString() );
			}

			if ( options.useDropTableStmt ) {
				out.append( statementBuilder.buildDropTable( theTable.getName(), false ).toSqlString() );
			}

			if ( options.useCreateTableStmt ) {
				out.append( statementBuilder.buildCreateTable( theTable.getName() ).toSqlString() );
			}

			// Prepare insertion command
			insertCommand = statementBuilder.prepareStatement( theTable.getName(), names );

		} catch ( Exception e ) {
			// Resetting state on failure makes the next writeDocument retry the whole setup
			// instead of using a half-built table.
			close();
			throw e;
		}
	}

	private String escapeComment( String str ) {
		return str.replace( "*/", "*\\/" );
	}

	@Override
	public String getDisplayString() {
		return "SQL writer";
	}

}
