/*
 * A piece of SQL that can render itself as a SQL text string.
 */
package db.veltavio;

public interface SqlExpression
{
	String toSqlString( );
}
