/*
 * Builds one document from a database row by following an export schema. It maps column names to
 * positions, then for each schema entry takes the typed value and picks a FieldConverter from the
 * descriptor. SQL nulls go to the null policy and other values to the missing value policy, which
 * decide what enters the field list. DottedPathConverter, configured by the settings, then turns
 * the flat list into the root document.
 */
package db.veltavio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.pmw.tinylog.Logger;

import app.veltavio.schema.SqlSchema;
import app.veltavio.schema.Row;
import app.veltavio.schema.TypedValue;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.DottedPathConverter;
import t3.utils.export.policy.DocumentExportException;
import t3.utils.export.policy.FieldExportException;

/**
 * An operation that maps the contents of a row to a document
 */
public final class RowMapper
{

	/**
	 * Prevents external instantiation
	 */
	private RowMapper()
	{

	}

	public static RootDocument buildDocument( Row row, ExportSettings config, List exportSchema ) throws FieldExportException, DocumentExportException
	{
		try
		{
			// Maps each column name to its position; if two columns share a name, the later index
			// wins.
			final Map indices = new HashMap<>( );
			TypedValue[] kvt = row.getValues( );
			for( int i = 0; i < kvt.length; i++ )
			{
				indices.put( row.getColumnName( i ), i );
			}
			final var docFields = new ArrayList( kvt.length );
			for( final var fieldDescriptor : (List<SqlSchema>) exportSchema )
			{
				// A schema name absent from the row makes get return null, and unboxing it throws
				// a NullPointerException, which is logged and rethrown.
				int rawIndex = (Integer) indices.get( fieldDescriptor.getSchemaName( ) );
				// Skip columns that have no value entry at all.
				if( kvt[ rawIndex ] == null )
				{
					continue;
				}
				final var fieldValue = kvt[ rawIndex ];
				final var fieldName = row.getColumnName( rawIndex );
				final var typeReducer = FieldConverter.of( fieldDescriptor );
				// SQL nulls never reach the converter; the null policy may add a field or add
				// nothing.
				if( kvt[ rawIndex ].isNull( ) )
				{
					config.getNullPolicy( ).process( fieldDescriptor, (Consumer) docFields::add );
					continue; // null policy handled the value
				}
				// The supplier runs the converter lazily through the visitor, so the policy
				// decides whether and when to call it, including how to treat a null node from an
				// unsupported conversion.
				final Supplier fieldSupplier = () -> (DocumentNode) fieldValue.accept( typeReducer );

				final Consumer fieldSink = docFields::add;

				config.getMissingValuePolicy( ).process( fieldSupplier, fieldSink, fieldName, fieldDescriptor );
			}
			final DottedPathConverter pathConverter = new 
				DottedPathConverter( config );
			return pathConverter.convert( docFields );
		}
		catch( Throwable e )
		{
			// Every failure is logged and then rethrown unchanged, which the precise rethrow rule
			// allows under the declared throws clause.
			Logger.warn( e );
			throw e;
		}
	}

}
