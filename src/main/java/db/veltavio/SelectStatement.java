package db.veltavio;

import app.veltavio.schema.Table2;
import app.veltavio.schema.TableColumn;

public interface SelectStatement extends SqlStatement
{
	Table2 getTable();
	/**
	 * Returns the column at position i of the select list.
	 */
	TableColumn getColumn( int i );
}
