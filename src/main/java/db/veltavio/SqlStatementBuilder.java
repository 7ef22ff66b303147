/*
 * Generates dialect-specific SQL. It covers table and foreign-key DDL, select and insert-style
 * statements, identifier and literal quoting, and name-length limits. escapeIdentifier normalizes
 * a name before quoting it, and select is selectWithLimit with a limit of -1.
 */
package db.veltavio;

import java.util.List;
import java.util.Optional;

import app.veltavio.schema.TableDefinition;
import app.veltavio.schema.TypedValue;

/**
 * Produces statements for an abstract SQL target
 */
public interface SqlStatementBuilder
{
	public void setParameter( String catalogName, String schemaName );
	public void createTable( TableDefinition table );
	SqlExpression buildCreateTable( String tableName );

	SqlStatement prepareStatement( String tableName, List<String> columns );

	SelectStatement selectWithLimit( String tablename, List<String> columns, List<String> filters, int limit );

	default SelectStatement select( String tablename, List<String> columns, List<String> filters )
	{
		// A limit of -1 is what the limit-free select passes through.
		return selectWithLimit( tablename, columns, filters, -1 );
	}

	public SqlExpression buildDropTable( String tableName, boolean isTemp );

	public SqlExpression buildAddForeignKey( String constraintName, String table1, List<String> keyName, String table2, List<String> keyRefName );

	public SqlExpression buildDropForeignKey( String tableName, String constraintName );

	public String quoteLiteral( String valueStr );

	public String quoteIdentifier( String content );

	default public String escapeIdentifier( String name )
	{
		// Normalizes the name first, so the quotes wrap the normalized form.
		return this.quoteIdentifier( normalizeIdentifier( name ) );
	}

	public String normalizeIdentifier( String content );

	public String quoteAlias( String content );

	/**
	 * @return the maxTableNameLength
	 */
	int getMaxTableNameLength();

	/**
	 * @return the maxColumnNameLength
	 */
	int getMaxColumnNameLength();

	public SqlExpression buildAddForeignKeys( String tableName );

	public String getColumnDefinition( TypedValue spec );

	/**
	 * By default no catalog is reported; a builder overrides this to supply one.
	 */
	public default Optional getDefaultCatalog()
	{
		return Optional.empty();
	}

	SqlExpression buildDropForeignKeys( String tableName );
}
