/*
 * Editable grid row for one column of a live SQL table. Column name, SQL type and key flag are
 * fixed when the row is built, while the check state, target field name and field type change as
 * the user edits the grid.
 */
package t3.utils.export.columns;

import app.veltavio.schema.SqlType;
import app.utils.document.FieldType;

class MappingRow implements ColumnItem {
    private boolean selected;
    private final boolean keyColumn;
    private final String columnName;
    private final SqlType sqlType;
    private String fieldName;
    private FieldType fieldType;

    /**
     * Argument order matters: selected comes before keyColumn, and columnName before fieldName.
     * Swapping either pair still compiles, so check call sites with care.
     */
    public MappingRow(boolean selected, boolean keyColumn, String columnName, SqlType sqlType, String fieldName, FieldType fieldType) {
        this.selected = selected;
        this.keyColumn = keyColumn;
        this.columnName = columnName;
        this.sqlType = sqlType;
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean checked) {
        selected = checked;
    }

    @Override
    public boolean isKeyColumn() {
        return keyColumn;
    }

    @Override
    public String getName() {
        return columnName;
    }

    @Override
    public SqlType getSqlType() {
        return sqlType;
    }

    @Override
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String s) {
        fieldName = s;
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(FieldType t) {
        fieldType = t;
    }

}
