/*
 * Describes one table column reached through an SqlConnection: its name, position, nullability and
 * type information. For ItemSupplier consumers it exposes its name as its only item.
 */
package db.veltavio;

import java.util.Collection;
import java.util.Collections;

import app.veltavio.schema.SqlType;
import app.veltavio.schema.JdbcType;
import app.utils.ItemSupplier;

public interface Column extends ItemSupplier
{
	SqlConnection getConnection();

	/**
	 * @return the columnName
	 */
	String getName();

	/**
	 * @return the position
	 */
	int getIndex();

	/**
	 * @return the isNullable
	 */
	boolean isNullable();

	JdbcType getTypeInfo();

	@Override
	default Collection getItems()
	{
		// The item collection is a one-element immutable list holding just the column name.
		return Collections.singletonList( getName() );
	}

	SqlType getSqlType();
}
