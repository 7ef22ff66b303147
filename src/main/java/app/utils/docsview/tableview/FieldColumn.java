/*
 * Defines the column for one document field. It passes cell and document lookups to
 * ColumnFactory's static helpers and reports a document-id, array-value or data kind from the two
 * flags fixed at construction.
 */
package app.utils.docsview.tableview;

import app.utils.document.ArrayNode;
import java.util.Optional;

import app.utils.docsview.DocPath;

class FieldColumn extends BaseColumn {

    final boolean documentId;
    final boolean arrayValue;
    final ColumnFactory factory;

    /**
     * dbId marks the document-id column and isArray an array-value column; neither can change
     * later.
     */
    FieldColumn(ColumnFactory factory, TableViewModel table, DocPath path, DocPath tablePath, boolean dbId, boolean isArray) {
        super(table, path, tablePath);
        this.factory = factory;
        this.documentId = dbId;
        this.arrayValue = isArray;
    }

    @Override
    public Optional<ArrayNode> findDocument(FieldEntry row) {
        return ColumnFactory.findTypedDocument(this, row);
    }

    @Override
    public Optional findCell(FieldEntry row) {
        return ColumnFactory.findValue(this, row);
    }

    @Override
    public DocPath getValuePath() {
        // The document-id column resolves from the table's own path, while other columns resolve
        // from the parent of their path.
        if (documentId) {
            return getTable().getPath();
        } else {
            return getPath().getParent();
        }
    }

    @Override
    public SortColumn getColumnKind() {
        // documentId is checked first, so a column with both flags reports DocumentId.
        if (documentId) {
            return SortColumn.DocumentId;
        } else if (arrayValue) {
            return SortColumn.ArrayValue;
        } else {
            return SortColumn.Data;
        }
    }

    @Override
    public boolean isExpandable() {
        return getTable().getOptions().getViewState().isExpandEmbeddedFields(getTable(), this);
    }

}
