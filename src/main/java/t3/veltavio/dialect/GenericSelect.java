package t3.veltavio.dialect;

import java.util.List;

import db.veltavio.SelectStatement;
import app.veltavio.schema.Column;
import app.veltavio.schema.Table2;

/**
 * Select builder that also exposes the table and the result columns it was built for.
 */
class GenericSelect extends GenericBuilder implements SelectStatement {
    private final Table2 table;
    private final List columns;
    final MySqlDialect format;
    
    public GenericSelect(MySqlDialect format, Table2 table, List columns) {
        super(format);
        this.format = format;
        this.table = table;
        this.columns = columns;
    }

    @Override
    public Table2 getTable() {
        return table;
    }

    @Override
    public Column getColumn(int i) {
        // Index i follows the order of the list given to the constructor; an index outside it
        // throws.
        return (Column) columns.get(i);
    }
}
