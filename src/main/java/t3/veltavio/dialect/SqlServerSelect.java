/*
 * A SqlServerBuilder that also carries the table and the resolved result columns, so a result
 * position maps back to its Column.
 */
package t3.veltavio.dialect;

import java.util.List;

import db.veltavio.SelectStatement;
import app.veltavio.schema.Column;
import app.veltavio.schema.TableDefinition;

class SqlServerSelect extends SqlServerBuilder implements SelectStatement
{
    private final TableDefinition table;
    private final List<Column> columns;
    final SqlServerDialect dialect;

    public SqlServerSelect(SqlServerDialect dialect, TableDefinition table, List<Column> columns)
    {
        super(dialect);

        this.dialect = dialect;

        this.table = table;
        this.columns = columns;
    }

    @Override
    public TableDefinition getTable()
    {
        return table;
    }

    @Override
    public Column getColumn(int index)
    {
        return columns.get(index);
    }
}
