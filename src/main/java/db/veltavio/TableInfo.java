package db.veltavio;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import app.veltavio.schema.TableDefinition;
import app.utils.ItemSupplier;

public interface TableInfo extends ItemSupplier
{
	SqlConnection getConnection();

	/**
	 * @return the tableCatalog
	 */
	String getCatalog();

	/**
	 * @return the tableSchem
	 */
	String getSchema();

	/**
	 * @return the tableName
	 */
	String getName();

	/**
	 * @return the tableType
	 */
	String getType();

	TableDefinition getTableRef();

	/**
	 * @return the inPKColumns
	 */
	List getKeys();

	List getForeignKeys();

	/**
	 * @return the display name
	 */
	@Override
	default Collection getItems()
	{
		// The items are the name, then the catalog, then the schema; catalog and schema may be
		// null.
		return Arrays.asList( getName(), getCatalog(), getSchema() );
	}
}
