/*
 * Combo editor that picks the SQL type of a column mapping from every SqlType value. loadTypes,
 * reached through getChoices, stores the catalog's SQL format and the column's recommended type in
 * fields. formatTypeName reads those fields, so labels are correct only after getChoices has run
 * for the same element.
 */
package t3.dataman.sqlexport.gui;

import java.util.Objects;

import org.eclipse.jface.viewers.TreeViewer;

import db.veltavio.SqlFormat;
import app.veltavio.schema.SqlType;
import t3.utils.sqlexport.mongomappings.ColumnMapping;

class SqlTypeEditingSupport extends ComboEditingSupport<SqlType> {

    private SqlFormat sqlFormat;
    private SqlType defaultType;

    public SqlTypeEditingSupport(TreeViewer viewer) {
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

    protected String formatTypeName(SqlType type) {
        String s = type.toNativeDisplayString(sqlFormat);
        // Compared by identity. For example, if the column recommends this very type, its label
        // gains the suffix " [DEFAULT]".
        if (type == defaultType) {
            s += " [DEFAULT]";
        }
        return s;
    }

    protected SqlType getType(Object element) {
        return ((ColumnMapping)element).getSqlType();
    }

    @Override
    protected void setModelValue(Object element, SqlType type) {
        ColumnMapping column = (ColumnMapping)element;
        SqlType old = column.getSqlType();
        // A null choice or the current type is ignored, so the setter runs only on a real change.
        if (type != null && !Objects.equals(old, type)) {
            column.setSqlType(type);
        }
    }

    protected SqlType[] loadTypes(Object element) {
        ColumnMapping column = (ColumnMapping)element;
        this.sqlFormat = column.getDatabase().getCatalog().getNameGenerator().getSqlFormat();
        this.defaultType = column.recommendedSqlType();
        return SqlType.values();
    }

    @Override
    protected Object[] getChoices(Object element) {
        return loadTypes(element);
    }

    @Override
    protected Object getModelValue(Object element) {
        return getType(element);
    }

    @Override
    protected String getLabel(Object element) {
        return formatTypeName((SqlType)element);
    }
}
