package db.veltavio;

public class SqlException extends RuntimeException
{

	/**
	 * @param string
	 * @param e
	 */
	public SqlException( String string, Throwable e )
	{
		super( string, e );
	}

	/**
	 * @param query
	 * @param message
	 * @param e
	 */
	public SqlException( String query, String message, Throwable e )
	{
		// The message starts with the query and the cause's message, followed after a blank line
		// by the extra detail text.
		super( String.format( "Unable to execute %s: %s\n\n%s", query, e.getMessage(), message ), e );
	}

	/**
	 * @param string
	 */
	public SqlException( String string )
	{
		super( string );
	}

}
