/*
 * States what every table column provides: its table, paths, kind, expansion, document lookup and
 * internal flag. The default methods build on findCell: the cell name and type come from the found
 * node, and the column type is the most common editable cell type across the table's rows. Id
 * checks and read-only status come from the column kind, the table and the internal flag.
 */
package app.utils.docsview.tableview;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multiset;
import com.google.common.collect.Multisets;

import java.util.Optional;

import app.utils.docsview.DocPath;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

public interface DocsTableColumn {
    
    TableViewModel getTable();
    
    /**
     * The default finds no cell, so the name and type defaults built on it give empty results.
     */
    default Optional<DocumentNode> findCell(FieldEntry row) {
        return Optional.empty();
    }

    default String getCellName(FieldEntry row) {
        return ((Optional<DocumentNode>) findCell(row)).map(DocumentNode::getName).orElse("");
    }

    default Optional<FieldType> getCellType(FieldEntry row) {
        return ((Optional<DocumentNode>) findCell(row)).map(DocumentNode::getType);
    }


    String getName();

    /**
     * Counts the in-place-editable type of each row's cell and returns the most frequent one. For
     * example, three STRING cells and one cell of another type give STRING. With no editable cells
     * it returns getDefaultType.
     */
    default FieldType getColumnType() {
        Multiset m = HashMultiset.create(FieldType.values().length);
        for (FieldEntry row : (Iterable<FieldEntry>) getTable().getFieldValues()) {
            ((Optional<FieldType>) getCellType(row)).filter(FieldType::isInPlaceEditable).ifPresent(m::add);
        }
        return (FieldType) Multisets.copyHighestCountFirst(m).stream()
                .findFirst().orElse(getDefaultType());
    }

    default FieldType getDefaultType() {
        return FieldType.STRING;
    }

    DocPath getPath();
    DocPath getValuePath();
    boolean isExpandable();
    SortColumn getColumnKind();
    Optional<ArrayNode> findDocument(FieldEntry row);
    default boolean isDocumentIdColumn() {
        // Needs an id-kind column whose name is exactly "{Document id}".
        return getColumnKind().isIdColumn() && getName().equals("{Document id}");
    }

    default boolean isIdPath() {
        // True only when there is no query and the path is exactly the top-level "_id".
        return getColumnKind().isIdColumn() && !getTable().getQuery().isPresent() && getPath().equals(DocPath.of("_id", null));
    }

    boolean isInternal();

    default boolean isNestedIdColumn() {
        // Being internal is not enough; the table must also be inside an id field.
        if (!isInternal()) return false;
        return getTable().isInsideIdField();
    }

    default boolean isReadOnly() {
        // Every non-data column is read-only, as is any column of a read-only table or any
        // internal column.
        return !getColumnKind().isDataColumn()
                || getTable().getOptions().isReadOnly()
                || isInternal();
    }

}
