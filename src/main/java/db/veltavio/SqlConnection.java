/*
 * An open database handle that runs statements, queries and batches, controls commit and rollback,
 * and reads metadata. The table-listing defaults all reach listTablesRaw. listAllTables calls
 * listTablesWithin with -1 seconds, which calls listTablesWithTimeout with null catalog, schema
 * and types, which calls listTablesRaw with the pattern "%". The untimed variants pass -1 as the
 * seconds value and turn the checked TimeoutException into an unchecked one.
 */
package db.veltavio;

import com.google.common.collect.Lists;

import java.sql.DatabaseMetaData;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import app.utils.ThrowingRunnable;
import app.utils.connman.CloseableHandle;
import t3.veltavio.connman.ConnectionConfig;

public interface SqlConnection extends CloseableHandle
{

	/**
	 * @return the connection
	 */
	ConnectionConfig getConnection( );

	/**
	 * @return the closed
	 */
	@Override
	boolean isClosed( );

	SqlConnection withConfig( ThrowingRunnable task );

	/**
	 * @return the statementBuilder
	 */
	SqlStatementBuilder getStatementBuilder( );

	void execute( SqlStatement stmt, List params );

	default void execute( SqlStatement stmt )
	{
		// Passes a new, empty, mutable parameter list.
		execute( stmt, Lists.newArrayList( ) );
	}

	ResultCursor query( SelectStatement stmt, List args ) throws SqlException;

	int executeUpdate( SqlExpression expr );

	int executeBatch( List batch );

	/**
	 * @return the types
	 */
	Set getTypes( );

	/**
	 * @return the tables
	 */
	List<Named> getTables( );

	/**
	 * @return the schemas
	 */
	List<Labeled> getSchemas( );

	default List<TableInfo> listAllTables( )
	{
		try
		{
			// Wraps the checked TimeoutException in a RuntimeException so that callers need not
			// declare it.
			return this.listTablesWithin( -1 );
		}
		catch( TimeoutException e )
		{
			throw new RuntimeException( e );
		}
	}

	DatabaseMetaData getMetaData( );

	default List<TableInfo> listTablesByPattern( String catalog, String schema, String tablenamePattern, String[] types )
	{
		try
		{
			// The caller's pattern and types are passed through unchanged, with -1 seconds.
			return this.listTablesRaw( catalog, schema, tablenamePattern, types, -1 );
		}
		catch( TimeoutException e )
		{
			throw new RuntimeException( e );
		}
	}

	default List<TableInfo> listTablesWithin( long seconds ) throws TimeoutException
	{
		// Null catalog, schema and types place no restriction on those filters.
		return listTablesWithTimeout( null, null, null, seconds );
	}

	default List<TableInfo> listTablesWithTimeout( String catalog, String schema, String[] types, long seconds ) throws TimeoutException
	{
		// In JDBC metadata patterns "%" matches any table name.
		return this.listTablesRaw( catalog, schema, "%", types, seconds );
	}

	List<TableInfo> listTablesRaw( String catalog, String schema, String tableNamePattern, String[] types, long seconds ) throws TimeoutException;

	void setAutoCommit( boolean b );

	void rollback( );

	void commit( );

	/**
	 * @param catalog
	 */
	void setCatalog( String catalog ) throws SqlException;

	List getProcedures( );
}
