/*
 * Defines the column whose cell is each row's field itself. Expansion follows the view state's
 * embedded-fields setting, and the value path is the parent of the column path. The document is
 * the table's data source when that source is an ArrayNode, reached through the factory's row
 * order.
 */
package app.utils.docsview.tableview;

import java.util.Optional;

import app.utils.docsview.DocPath;
import app.utils.document.ArrayNode;

class ArrayValueColumn extends BaseColumn {

    final ColumnFactory factory;

    ArrayValueColumn(ColumnFactory factory, TableViewModel table, DocPath path, DocPath tablePath) {
        super(table, path, tablePath);
        this.factory = factory;
    }

    @Override
    public Optional findCell(FieldEntry row) {
        // A null row, or a row whose field is null, gives an empty cell instead of failing.
        if (row == null) return Optional.empty();
        return Optional.ofNullable(row.getField());
    }

    @Override
    public DocPath getValuePath() {
        // For the root column built by ColumnFactory the path is DocPath.root(), so the result
        // depends on what getParent returns for that path.
        return getPath().getParent();
    }

    @Override
    public SortColumn getColumnKind() {
        return SortColumn.ArrayValue;
    }

    @Override
    public boolean isExpandable() {
        return getTable().getOptions().getViewState().isExpandEmbeddedFields(getTable(), this);
    }

    @Override
    public Optional<ArrayNode> findDocument(FieldEntry row) {
        // Empty unless the data source is an ArrayNode; the row argument is not used.
        return Optional.ofNullable(factory
                .table.getTable().getDataSource())
                .filter(ArrayNode.class::isInstance)
                .map(ArrayNode.class::cast);
    }

}
