/*
 * Select statement returned by OracleDialect.selectWithLimit, which appends the SQL text through
 * the inherited builder while the table and resolved result columns are kept for reading results.
 */
package t3.veltavio.dialect;

import java.util.List;

import db.veltavio.SelectStatement;
import app.veltavio.schema.Column;
import app.veltavio.schema.TableDefinition;

class OracleSelect extends OracleBuilder implements SelectStatement {
    private final TableDefinition table;
    private final List columns;
    final OracleDialect dialect;
    
    public OracleSelect(OracleDialect dialect, TableDefinition table, List columns) {
        super(dialect);
        this.dialect = dialect;
        this.table = table;
        this.columns = columns;
    }

    @Override
    public TableDefinition getTable() {
        return table;
    }

    @Override
    public Column getColumn(int i) {
        // Position i matches the order of the column names passed to selectWithLimit.
        return (Column) columns.get(i);
    }
}
