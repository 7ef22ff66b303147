/*
 * Text-cell editor for the column name of a column mapping. Only non-ignored ColumnMapping rows
 * can be edited, the current name is shown, and a changed string is written back.
 */
package t3.dataman.sqlexport.gui;

import java.util.Objects;

import org.eclipse.jface.viewers.TreeViewer;

import app.utils.TextUtils;
import t3.utils.ui.TextEditingSupport;
import t3.utils.sqlexport.mongomappings.ColumnMapping;

/**
 * Text box editing support for JFace trees. To be used on column to edit names of things.
 */
class NameEditingSupport extends TextEditingSupport {

    public NameEditingSupport(TreeViewer viewer) {
        super(viewer);
    }

    @Override
    protected boolean canEdit(Object element) {
        if (element instanceof ColumnMapping) {
            ColumnMapping fieldMapping = (ColumnMapping)element;
            return !fieldMapping.isIgnore();
        } else {
            return false;
        }
    }

    @Override
    protected Object getValue(Object element) {
        return ((ColumnMapping)element).getColumnName();
    }

    @Override
    protected void setValue(Object element, Object value) {
        ColumnMapping column = (ColumnMapping)element;
        String oldName = column.getColumnName();
        // Non-string values and an unchanged name are skipped, so confirming without typing never
        // calls the setter.
        if (value instanceof String && !Objects.equals(value, oldName)) {
            column.setColumnName(TextUtils.toStringOrEmpty(value));
        }
    }
}
