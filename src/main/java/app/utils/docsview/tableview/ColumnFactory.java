/*
 * Builds the ordered column list for a table view and installs it on a RowOrder. buildColumns
 * gathers array columns, an index column, a root column or field columns found by scanning the
 * sorted rows, and placeholder columns for hidden specs. It then pins the non-data, flagged and
 * included columns at the front and can sort the rest by name. The static findValue and
 * findTypedDocument resolve cells for FieldColumn, and both walk paths through resolveValue.
 */
package app.utils.docsview.tableview;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import app.utils.docsview.DocPath;
import app.utils.docsview.ElementField;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentGroup;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;

public class ColumnFactory {

    /**
     * Supplies the table model and the sorted rows; ArrayValueColumn also reads it directly
     * through this field.
     */
    final RowOrder table;

    private ColumnFactory(RowOrder table) {
        this.table = table;
    }

    /**
     * Building and installing happen in one call, and the factory is reachable afterwards only
     * through the columns that hold it.
     */
    public static void install(RowOrder table) {
        table.setFilteredRows(new ColumnFactory(table).buildColumns());
    }

    public TableViewModel getTable() {
        return table.getTable();
    }

    /**
     * Resolves the column's value path from the row's field. A found node whose type differs from
     * a set type override gives empty, as does any node that is not an ArrayNode.
     */
    public static Optional findTypedDocument(BaseColumn column, FieldEntry row) {

        DocPath path = column.getValuePath();
        // A missing value path gives an empty result rather than resolving from the row field.
        if (row == null || path == null) return Optional.empty();

        DocumentNode doc = resolveValue(path, row.getField());
        if (doc != null
                && (Boolean) column.getFieldTypeOverride().map(ft -> ft != doc.getType()).orElse(false)) {
            return Optional.empty();
        } else if (doc instanceof ArrayNode) {
            return Optional.ofNullable(((ArrayNode) doc));
        } else {
            return Optional.empty();
        }

    }

    /**
     * Resolves the parent of the column path, then looks up the last path name as a child key on
     * an object or as an element index on an array. Any other parent gives empty.
     */
    public static Optional findValue(BaseColumn column, FieldEntry row) {

        DocPath path = column.getPath();
        if (row == null) return Optional.empty();

        DocumentNode root = row.getField();
        // Internal columns are resolved from the root document of the row's field instead of the
        // field itself.
        if (column.isInternal()) {
            root = row.getField().getRoot();
        }

        DocumentNode node = resolveValue(path.getParent(), root);

        Optional value;
        if (node != null) {
            if (node instanceof ObjectNode) {
                value = Optional.ofNullable(node.getChild(path.getName()));
            } else if (node instanceof ArrayNode) {
                value = Optional.ofNullable(((ArrayNode) node).getElementByIndex(path.getName()));
            } else {
                value = Optional.empty();
            }
            // The type-filter check compares against the parent node's type, not the cell's, so a
            // mismatching container hides the whole cell.
            if ((Boolean) column.getFieldTypeOverride().map(ft -> value.map(cell -> ft != ((DocumentNode) cell).getType()).orElse(false)).orElse(false)) {
                return Optional.empty();
            }
            // Data and array-value columns are hidden when the table has an explicit type that
            // differs from the parent node's type.
            if ((column.getColumnKind().isDataColumn() || column.getColumnKind().isArrayValueColumn())
                    && (Boolean) column.getTable().getExplicitType().map(ft -> ft != node.getType()).orElse(false)) {
                return Optional.empty();
            }
        } else {
            value = Optional.empty();
        }

        if (value.map(cell -> ((DocumentNode) cell).getValue()).orElse("").equals("hello")) {
            return value;
        }


        return value;
    }

    /**
     * Step order matters: the pinned set is taken before the optional alphabetical sort and put
     * back at the front afterwards, so only unpinned columns ever get reordered.
     */
    private List buildColumns() {
        List<BaseColumn> columns = new ArrayList<>();
        // Array columns come first only when empty rows are hidden; buildArrayColumns flags all of
        // them, so they are always pinned.
        if (!getTable().getOptions().isShowEmptyRows()) {
            columns.addAll(buildArrayColumns(table.getSortedRows()));
        }
        if (getTable().isShowIndexColumn()) {
            columns.add(createIndexColumn());
        }
        if (getTable().isShowRootColumn()) {
            BaseColumn root = createRootColumn();
            columns.add(root);
            // The root column's children are scanned only when the view state lets that column
            // expand.
            if (root.isExpandable()) {
                columns.addAll(collectColumns(getTable().getPath(), DocPath.root(), table.getSortedRows()));
            }
        } else {
            List children = collectColumns(getTable().getPath(), DocPath.root(), table.getSortedRows());
            columns.addAll(children);
            // Inside an id field every collected column is marked internal, which pins it and
            // makes it read-only.
            if (getTable().isInsideIdField()) {
                for (BaseColumn child : (List<BaseColumn>) children) {
                    child.setFlagged(true);
                }
            }
        }
        // Each hidden spec with a non-empty name that no data column already carries gets a
        // placeholder column under the table path, typed by the spec.
        Set hiddenColumns = getTable().getOptions().getHiddenColumns();
        for (ColumnSpec hiddenColumn : (Set<ColumnSpec>) hiddenColumns) {
            String name = hiddenColumn.getName();
            if (Strings.nullToEmpty(name).isEmpty()) continue;
            if (columns.stream().anyMatch(p -> p.getColumnKind().isDataColumn() && Objects.equals(p.getName(), name))) continue;
            BaseColumn column = createColumn(DocPath.append(getTable().getPath(), name), DocPath.of(name, null));
            column.setDefaultType(hiddenColumn.getType());
            columns.add(column);
        }
        // A column is pinned when it is neither Data nor ArrayValue, is flagged, or has its
        // formatted path in the included fields; pinned columns keep their relative order.
        List pinnedColumns = (List) columns.stream().filter(p -> p.getColumnKind() != SortColumn.Data
                && p.getColumnKind() != SortColumn.ArrayValue
                || p.flagged
                || getTable().getOptions().getIncludedFields().contains(p.getPath().format(null))).collect(Collectors.toList());
        columns.removeAll(pinnedColumns);
        if (getTable().getOptions().getMode()== SortMode.Alphabetical) {
            Collections.sort(columns, Comparator.<BaseColumn,String> comparing(p->p.getName()));
        }
        columns.addAll(0, pinnedColumns);

        // With empty rows shown and nothing pinned, a fresh root column is put first.
        if (getTable().getOptions().isShowEmptyRows()
                && pinnedColumns.isEmpty()) {
            columns.add(0, createRootColumn());
        }

        return columns;
    }

    protected BaseColumn createRootColumn() {
        return new ArrayValueColumn(this, getTable(), DocPath.root(), DocPath.root());
    }

    protected BaseColumn createIndexColumn() {
        return new ArrayIndexColumn(this, getTable(), DocPath.root(), DocPath.of("[Index]", null));
    }

    /**
     * The parent path is kept except for a top-level table (path without parent) whose data source
     * is a DocumentGroup.
     */
    private boolean shouldUseParentPath() {
        return !(getTable().getDataSource() instanceof DocumentGroup)
                || getTable().getPath().hasParent();
    }

    /**
     * The column counts as an array value when the table's explicit type is ARRAY or the parent
     * path element is typed ARRAY; an empty path makes the document-id column.
     */
    protected BaseColumn createColumn(DocPath path, DocPath tpath) {
        boolean flag = (Boolean) getTable().getExplicitType()
                .map(p -> p == FieldType.ARRAY).orElse(false)
                || path.hasParent() && path.getParent().getType() == FieldType.ARRAY;
        boolean dbId = path.equals(DocPath.empty());
        return new FieldColumn(this, getTable(), path, tpath, dbId, flag);
    }

    /**
     * Resolves the path in every row and drops rows where it is missing or where the node's type
     * differs from the table's explicit type. It then builds the column tree from the nodes that
     * remain and flattens it depth-first.
     */
    protected List collectColumns(DocPath path, DocPath rtpath, Collection rows) {

        List flatColumns = new ArrayList();
        List children = new ArrayList();

        Optional expectedType = getTable().getExplicitType();
        addChildColumns(children, path, rtpath, (List) rows.parallelStream().map(row -> {
            DocumentNode parent = ((FieldEntry) row).getField();
            // paths under the empty path are resolved from the root document
            if (path.isUnder(DocPath.empty())) {
                parent = parent.getRoot();
            }
            // we will have rows for which this column does not exist, those rows will just be blank
            // and for this reason we will filter them out.
            DocumentNode child = resolveValue(path, parent);
            if (child != null) {
                if ((Boolean) expectedType.map(t -> child.getType() != t).orElse(false)) {
                    // if the nodes are filtered by a type, then only include those columns
                    // which match the types
                    return null;
                } else {
                    return child;
                }
            } else {
                return null;
            }
        }).filter(Objects::nonNull).collect(Collectors.toList()));

        // Yields each column followed at once by all its descendants, e.g. a, a.x, a.y, b.
        flattenColumns(flatColumns, children);

        return flatColumns;
    }

    private void flattenColumns(List flatColumns, List columns) {
        for (BaseColumn column : (List<BaseColumn>) columns) {
            flatColumns.add(column);
            flattenColumns(flatColumns, column.getChildren());
        }
    }

    /**
     * Makes one column per distinct field name among the children of all given nodes. Later
     * duplicates of a name return null and are dropped, so the first column for a name is the one
     * kept. Expandable new columns then recurse into the same-named children of every parent.
     */
    private void addChildColumns(List columns, DocPath parentPath, DocPath parentValuePath, List rowChildren) {

        Map<String, BaseColumn> index = new HashMap<>();

        List<BaseColumn> newChildren = (List<BaseColumn>) rowChildren.stream().<BaseColumn> flatMap(parents -> {

            return ((DocumentNode) parents).getChildren().parallelStream().map(node -> {

                DocumentNode field = (DocumentNode) node;
                DocPath childPath = DocPath.append(parentPath, field.getName());
                DocPath childValuePath = DocPath.append(parentValuePath, field.getName());

                // A child path equal to the empty path gets no column.
                if (childPath.equals(DocPath.empty())) {
                    return null;
                }

                BaseColumn existingColumn = index.get(field.getName());
                if (existingColumn == null) {
                    BaseColumn candidateColumn = createColumn(childPath, childValuePath);
                    // computeIfAbsent decides which candidate is kept; a caller whose candidate
                    // lost the race returns null.
                    existingColumn = index.computeIfAbsent(field.getName(), k -> candidateColumn);
                    if (existingColumn != candidateColumn) {
                        // already exists
                        return null;
                    } else {
                        return existingColumn;
                    }
                } else {
                    return null;
                }
            }).filter(Objects::nonNull);

        }).collect(Collectors.toList());

        columns.addAll(newChildren);

        // expend the columns that we can expand and add the children
        newChildren.parallelStream().forEach(child -> {
            if (child.isExpandable()) {
                // children contains all of the row's parent's children, so we need to
                // separate them into groups by field, and collect each group.
                List newSubChildren = (List) rowChildren.parallelStream().map(parent ->
                        ((DocumentNode) parent).getChild(child.getPath().getName()))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList());
                List grandChildren = new ArrayList();

                addChildColumns(grandChildren, child.getPath(), child.getStoredValuePath(), newSubChildren);
                // Child columns are attached to their parent and are not added to the top-level
                // list; flattenColumns puts them in place later.
                child.getChildren().addAll(grandChildren);
            }
        });

    }

    /**
     * Starts with a document-id column on the empty path and, when it may expand and the table is
     * not inside an id field, adds the columns below it. Every resulting column is flagged, which
     * pins it.
     */
    protected List buildArrayColumns(Collection rows) {

        List columns = new ArrayList<>();

        BaseColumn rootColumn = createColumn(DocPath.empty(), DocPath.empty());

        columns.add(rootColumn);

        if (!getTable().isInsideIdField() && rootColumn.isExpandable()) {
            List newColumns = collectColumns(rootColumn.path, DocPath.empty(), rows);
            columns.addAll(newColumns);
        }

        if (shouldUseParentPath()) {
            for (BaseColumn column : (List<BaseColumn>) columns) {

                DocPath sharedPath = column.getStoredValuePath();

                // value paths under the empty path are moved under the array root
                if (sharedPath.isUnder(DocPath.empty())) {
                    // Value paths under the empty path get an index element appended and are then
                    // prefixed with the array root before being stored back.
                    sharedPath = DocPath.appendIndex(sharedPath, 1);
                    sharedPath = DocPath.concat(DocPath.arrayRoot(), sharedPath);
                    column.setValuePath(sharedPath);
                }

            }
        }

        for (BaseColumn column : (List<BaseColumn>) columns) {
            column.setFlagged(true);
        }

        return columns;
    }

    /**
     * Follows a path and fetches the last child node that exists by following
     * the given list of path elements. If a FieldType is supplied in the path
     * element, then it will check the type of object and array nodes and return
     * null if it does not match.
     *
     * @param fullPath the path
     * @param rootNode the node to start following the path
     * @return the node if the path was followed, or null if no node was found
     * at that path along with the FieldType given in the path spec.
     */
    private static DocumentNode resolveValue(DocPath fullPath, DocumentNode rootNode) {

        // Walks the elements in order. On an object it looks up the child by name, on an array the
        // element by name as an index, and on anything else it stops with null. An empty path
        // returns rootNode itself. Only object and array nodes are checked against a typed
        // element; for example, an element typed ARRAY that lands on an ObjectNode yields null.
        DocumentNode currKnownNode = rootNode;
        for (int i = 0; i < fullPath.getElements().size(); i++) {

            ElementField field = (ElementField) fullPath.getElements().get(i);
            FieldType expectedType = (FieldType) field.getFieldType().orElse(null);
            if (currKnownNode instanceof ObjectNode) {
                currKnownNode = currKnownNode.getChild(field.getName());
            } else if (currKnownNode instanceof ArrayNode) {
                currKnownNode = ((ArrayNode) currKnownNode).getElementByIndex(field.getName());
            } else {
                currKnownNode = null;
            }
            
            if (currKnownNode == null) {
                return null;
            } else if (currKnownNode instanceof ObjectNode
                    && expectedType != null && expectedType != FieldType.DOCUMENT && expectedType != FieldType.OBJECT) {
                return null;
            } else if (currKnownNode instanceof ArrayNode
                    && expectedType != null && expectedType != FieldType.ARRAY_DOCUMENT && expectedType != FieldType.ARRAY) {
                return null;
            }

        }

        return currKnownNode;
    }

}
