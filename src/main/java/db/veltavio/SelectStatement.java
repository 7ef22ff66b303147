/*
 * A SQL statement that also reports the table it reads and its columns by position.
 */
package db.veltavio;

import app.veltavio.schema.TableDefinition;
import app.veltavio.schema.Column;

public interface SelectStatement extends SqlStatement
{
	TableDefinition getTable();
	Column getColumn( int i );
}
