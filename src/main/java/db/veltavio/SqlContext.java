/*
 * Settings for a SQL target: connection details, SQL format and a statement builder factory.
 * connect() opens a live SqlConnection from these settings. The with methods return a context
 * carrying the given connection or logger.
 */
package db.veltavio;

import app.utils.connman.ConnectionException;
import app.utils.connman.TaskLogger;
import t3.veltavio.connman.ConnectionConfig;

public interface SqlContext
{
	/**
	 * @return the connection
	 */
	ConnectionConfig getConnection();

	SqlContext withConnection( ConnectionConfig connDetail );

	/**
	 * @return the sqlDialect
	 */
	SqlFormat getSqlFormat();

	SqlStatementBuilder createStatementBuilder();

	SqlConnection connect( ) throws ConnectionException;

	/**
	 * @param logger
	 */
	SqlContext withLogger( TaskLogger logger );
}
