/*
 * Holds the display settings of a table view: sort, mode, read-only, empty-row and value-column
 * switches, included fields and hidden columns. Each with method and reset build a new instance
 * through copy and change only that copy, leaving the receiver as it was. The view state and owner
 * are shared by reference between copies, and the hidden-column set is copied. setOwner and the
 * live set from getHiddenColumns change an instance in place.
 */
package app.utils.docsview.tableview;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import app.utils.docsview.DocsTableViewState;

public class TableViewSettings {

    /**
     * A fresh instance sorts by data column in natural order with no sort field.
     */
    private SortColumn sortColumn = SortColumn.Data;
    private String sortField = null;
    private SortOrder sortOrder = SortOrder.Natural;
    private DocsTableViewState viewState = new DocsTableViewState();
    private boolean readOnly = false;
    private SortMode mode = SortMode.Natural;
    private boolean showEmptyRows = false;
    private boolean showValueColumn = true;
    /**
     * Guava's ImmutableSet, so it cannot be changed through getIncludedFields.
     */
    private ImmutableSet includedFields = ImmutableSet.of();

    /**
     * A LinkedHashSet keeps hidden columns in insertion order; each copy fills its own set.
     */
    private final Set hiddenColumns = new LinkedHashSet<>();
    private TableSelection owner = null;

    public SortColumn getSortColumn() {
        return sortColumn;
    }

    public String getSortField() {
        return sortField;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public DocsTableViewState getViewState() {
        return this.viewState;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public SortMode getMode() {
        return mode;
    }

    public boolean isShowEmptyRows() {
        return showEmptyRows;
    }

    public ImmutableSet getIncludedFields() {
        return includedFields;
    }

    public TableViewSettings withIncludedFields(Collection fields) {
        TableViewSettings copy = copy();
        // Guava's copyOf rejects null elements, so a null in fields throws.
        copy.includedFields = ImmutableSet.copyOf(fields);
        return copy;
    }

    public TableViewSettings withSort(SortColumn column, String field, SortOrder order) {
        TableViewSettings copy = copy();
        copy.sortColumn = column;
        copy.sortField = field;
        copy.sortOrder = order;
        return copy;
    }

    /**
     * Every field is carried over, with the hidden columns copied into the new instance's own set.
     */
    private TableViewSettings copy() {
        TableViewSettings copy = new TableViewSettings();
        copy.sortColumn = sortColumn;
        copy.sortOrder = sortOrder;
        copy.sortField = sortField;
        copy.owner = owner;
        copy.mode = mode;
        // Copies share one view state object, so changing it is seen through every copy.
        copy.viewState = viewState;
        copy.readOnly = readOnly;
        copy.includedFields = includedFields;
        copy.showEmptyRows = showEmptyRows;
        copy.showValueColumn = showValueColumn;
        copy.hiddenColumns.clear();
        copy.hiddenColumns.addAll(hiddenColumns);
        return copy;
    }

    public TableViewSettings withShowEmptyRows(boolean showEmptyRows) {
        TableViewSettings copy = copy();
        copy.showEmptyRows = showEmptyRows;
        return copy;
    }

    public boolean isShowValueColumn() {
        return showValueColumn;
    }

    public TableViewSettings withShowValueColumn(boolean showValueColumn) {
        TableViewSettings copy = copy();
        copy.showValueColumn = showValueColumn;
        return copy;
    }

    public TableViewSettings withViewState(DocsTableViewState viewState) {
        TableViewSettings copy = copy();
        copy.viewState = viewState;
        return copy;
    }

    public TableViewSettings withReadOnly(boolean readOnly) {
        TableViewSettings copy = copy();
        copy.readOnly = readOnly;
        return copy;
    }
    public TableViewSettings withMode(SortMode mode) {
        TableViewSettings copy = copy();
        copy.mode = mode;
        return copy;
    }

    public TableViewSettings withHiddenColumns(Set hiddenColumns) {
        TableViewSettings copy = copy();
        copy.hiddenColumns.clear();
        copy.hiddenColumns.addAll(hiddenColumns);
        return copy;
    }

    /**
     * Resets only the sort to its defaults; mode, filters and hidden columns are kept.
     */
    public TableViewSettings reset() {
        return withSort(SortColumn.Data, null, SortOrder.Natural);
    }

    public TableViewSettings clearHiddenColumns() {
        // The new HashSet is copied into the LinkedHashSet, so clearing gives an empty set.
        return withHiddenColumns(Sets.newHashSet());
    }

    public Set getHiddenColumns() {
        // Returns the live set, so changing it changes this instance directly.
        return hiddenColumns;
    }

    public Optional<TableSelection> getOwner() {
        return Optional.ofNullable(owner);
    }

    public void setOwner(TableSelection owner) {
        // Changes this instance in place, unlike the with methods, and later copies carry the
        // owner over.
        this.owner = owner;
    }
}
