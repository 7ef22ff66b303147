/*
 * Defines the index column for array tables. Each cell shows the row field's name, and the column
 * never expands and has no value path. Its document is the table's data source, but only when that
 * source is an ArrayNode.
 */
package app.utils.docsview.tableview;

import java.util.Optional;

import app.utils.docsview.DocPath;
import app.utils.document.ArrayNode;

class ArrayIndexColumn extends BaseColumn {

    final ColumnFactory factory;

    ArrayIndexColumn(ColumnFactory factory, TableViewModel table, DocPath path, DocPath tablePath) {
        super(table, path, tablePath);
        this.factory = factory;
    }

    @Override
    public String getCellName(FieldEntry row) {
        // The name comes straight from the row's field, so this overrides the findCell-based
        // default, which would give an empty name because findCell is never overridden here.
        return row.getField().getName();
    }

    @Override
    public DocPath getValuePath() {
        return null;
    }

    @Override
    public SortColumn getColumnKind() {
        return SortColumn.ArrayIndex;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public Optional<ArrayNode> findDocument(FieldEntry row) {
        // Empty when the table has no data source or the source is not an ArrayNode; the row
        // argument is not used.
        return Optional.ofNullable(getTable().getDataSource()).filter(ArrayNode.class::isInstance).map(ArrayNode.class::cast);
    }
}
