/*
 * Holds the state shared by every column kind: the column path, a replaceable value path used for
 * naming, an internal flag, a list of child columns, an optional type override and a default type.
 * ColumnFactory creates the columns, fills their children, rewrites value paths and sets the flag.
 * Subclasses supply the value lookup, the column kind and expansion.
 */
package app.utils.docsview.tableview;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.utils.docsview.DocPath;
import app.utils.document.FieldType;

/**
 * The column definition object shared by the column kinds of the table view.
 */
abstract class BaseColumn implements DocsTableColumn {

    /**
     * Path used to find cell values in each row; set once and never replaced.
     */
    final DocPath path;
    private final TableViewModel table;
    /**
     * Starts as the constructor's value path and can be swapped later through setValuePath;
     * getName is built from it.
     */
    private DocPath valuePath;
    /**
     * Reported by isInternal; ColumnFactory also uses it to pin the column at the front.
     */
    boolean flagged;
    /**
     * Filled by ColumnFactory.addChildColumns for expanded columns and then walked depth-first to
     * build the flat list.
     */
    private final List children = new ArrayList<>();
    /**
     * Null means no override; findValue and findTypedDocument hide cells whose type differs from a
     * non-null override.
     */
    private FieldType fieldType;
    /**
     * Starts as STRING and is replaced for hidden-column placeholders with the type stored in
     * their spec.
     */
    private FieldType defaultType = FieldType.STRING;

    public BaseColumn(TableViewModel table, DocPath path, DocPath valuePath) {
        Preconditions.checkNotNull(path);
        Preconditions.checkNotNull(valuePath);
        Preconditions.checkNotNull(table);
        this.table = table;
        this.path = path;
        this.valuePath = valuePath;
    }

    @Override
    public TableViewModel getTable() {
        return table;
    }

    @Override
    public DocPath getPath() {
        return path;
    }

    @Override
    public String getName() {
        String name = getStoredValuePath().getName();
        // Only value paths at least two levels deep get the formatted full path appended in
        // brackets, so same-named fields under different parents can be told apart.
        if (getStoredValuePath().hasParent() && getStoredValuePath().getParent().hasParent()) {
            name = name + " (" + getStoredValuePath().format(null) + ")";
        }
        return name;
    }

    public DocPath getStoredValuePath() {
        return valuePath;
    }

    @Override
    public boolean isInternal() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public List getChildren() {
        return children;
    }

    public void setValuePath(DocPath valuePath) {
        this.valuePath = valuePath;
    }

     public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    public Optional getFieldTypeOverride() {
        return Optional.ofNullable(this.fieldType);
    }

    @Override
    public FieldType getDefaultType() {
        // Only a defaultType set to null falls through to the interface default.
        if (defaultType != null) return defaultType;
        return DocsTableColumn.super.getDefaultType();
    }

    public void setDefaultType(FieldType defaultType) {
        this.defaultType = defaultType;
    }

    @Override
    public String toString() {
        return "{ name='" + getName() + '\'' + ", path='" + path.format(null) + '\'' + '}';
    }

}
