package db.veltavio;

import app.veltavio.schema.Table2;
import app.veltavio.schema.Column;

public interface SelectStatement extends SqlStatement
{
	Table2 getTable();
	/**
	 * Returns the column at position i of the select list.
	 */
	Column getColumn( int i );
}
