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
	public void setParameter( String paramName, String paramValue );
	public void createTable( TableDefinition table );
	SqlExpression buildCreateTable( String name );

	SqlStatement prepareStatement( String stmtBody, List<String> args );

	SelectStatement selectWithLimit( String tablename, List<String> columns, List<String> filters, int limit );

	default SelectStatement select( String tablename, List<String> columns, List<String> filters )
	{
		// A limit of -1 means no row limit.
		return selectWithLimit( tablename, columns, filters, -1 );
	}

	public SqlExpression buildDropTable( String value, boolean makeFalse );

	public SqlExpression buildAddForeignKey( String table, String colExprs, List<String> filters, String params, List<String> argSch );

	public SqlExpression buildDropForeignKey( String args, String joinBy );

	public String quoteLiteral( String valueStr );

	public String quoteIdentifier( String content );

	default public String escapeIdentifier( String name )
	{
		// The name is normalized first and then quoted.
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

	public SqlExpression buildAddForeignKeys( String stmt );

	public String getColumnDefinition( TypedValue spec );

	public default Optional getDefaultCatalog()
	{
		// Empty means the target has no default catalog.
		return Optional.empty();
	}

	SqlExpression buildDropForeignKeys( String functionExpr );
}
