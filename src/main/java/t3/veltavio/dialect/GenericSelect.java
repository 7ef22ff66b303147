/*
 * Select statement built on a GenericBuilder that also keeps the table and result columns it was
 * created for, so callers can map result positions back to columns.
 */
package t3.veltavio.dialect;

import java.util.List;

import db.veltavio.SelectStatement;
import app.veltavio.schema.Column;
import app.veltavio.schema.TableDefinition;

class GenericSelect extends GenericBuilder implements SelectStatement {
    private final TableDefinition table;
    private final List columns;
    final MySqlDialect format;
    
    public GenericSelect(MySqlDialect format, TableDefinition table, List columns) {
        super(format);
        this.format = format;
        this.table = table;
        this.columns = columns;
    }

    @Override
    public TableDefinition getTable() {
        return table;
    }

    @Override
    public Column getColumn(int i) {
        // Index i follows the order of the list given to the constructor; an index outside it
        // throws.
        return (Column) columns.get(i);
    }
}
