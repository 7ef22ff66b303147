/*
 * Connects one table column to in-place editing of document fields. For a table row, findField
 * looks up the column's cell. If that cell exists and its type is not NULL, the cell's own type
 * and path decide which editor is made and how a value is stored. If not, the column's default
 * type and name are used instead. A ValueAdapter decides whether a key and type may be edited in
 * place. Writes go to the DocsTableView, either as a direct field update or by building the
 * missing path under the row's field. The CellValueAccessor methods at the end cast the element to
 * FieldEntry and delegate to these methods.
 */
package t3.utils.docsview.editing;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

import app.utils.ValueAdapter;
import t3.utils.docsview.editing.converters.NumberConverter;
import app.utils.docsview.tableview.DocsTableView;
import app.utils.docsview.tableview.FieldEntry;
import app.utils.docsview.tableview.DocsTableColumn;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.tablecolumns.CellValueAccessor;

public class ColumnEditingBinding implements CellValueAccessor {
    /**
     * The column's type, used when the row has no usable field; when it is null, no editor is made
     * and no default-typed value is written.
     */
    private final FieldType defaultType;
    protected final DocsTableView dataSink;
    protected final DocsTableColumn column;
    protected final ValueAdapter fieldSupport;
    protected final EditorFactory editorFactory;
    protected final String fieldName;

    public ColumnEditingBinding(DocsTableView dataSink, ValueAdapter fieldSupport, final EditorFactory editorFactory, DocsTableColumn column)
    {
        this.dataSink = dataSink;
        this.column = column;
        this.fieldSupport = fieldSupport;
        this.editorFactory = editorFactory;
        // Name and type are read once from the column, so later changes to the column are not seen
        // by this binding.
        this.fieldName = column.getName();
        this.defaultType = column.getColumnType();
    }

    private DocumentNode findField(FieldEntry tableEntry) {
        Optional fieldValue = null;
        // The column's Optional cell lookup is turned into a node or null; null means the row has
        // no such field.
        fieldValue = column.findCell(tableEntry);
        return (DocumentNode) fieldValue.orElse(null);
    }

    public CellEditor createCellEditor(FieldEntry tableEntry, Composite parent) {
        if (tableEntry == null || editorFactory == null) {
            return null;
        }
        FieldType fieldType;
        String key;
        DocumentNode field = findField(tableEntry);
        // A field whose type is NULL is treated like a missing field, so the column's default type
        // decides the editor.
        if (field != null && field.getType() != FieldType.NULL) {
            fieldType = field.getType();
            key = field.getPath();
        } else {
            fieldType = this.defaultType;
            key = fieldName;
            if (null == fieldType) {
                return null;
            }
        }
        // Both paths go through the ValueAdapter check; if editing in place is refused, the cell
        // gets no editor.
        if (!fieldSupport.isEditableInPlace(key, fieldType)) {
            return null;
        }
        CellEditor cellEditor = editorFactory.createCellEditor(fieldType, parent);
        return cellEditor;
    }

    public boolean canEditEntry(FieldEntry tableEntry) {
        // Editability only asks the column's table whether the row has a value in this column; the
        // type checks happen when the editor is created.
        return column.getTable().hasValue(column, tableEntry);
    }

    public Object getEntryValue(FieldEntry tableEntry) {
        if (tableEntry == null) {
            return "";
        }
        DocumentNode field = findField(tableEntry);
        if (field != null && field.getType() != FieldType.NULL) {
            Object value = field.getValue();
            // A present field with a null value shows the type's default value, not an empty cell.
            if (null == value) {
                return fieldSupport.getDefaultValue(field.getType());
            } else {
                return value;
            }
        }
        FieldType type = this.defaultType;
        if (null == type) {
            // If there is no field and no column type, an empty string is shown.
            return "";
        }
        return fieldSupport.getDefaultValue(type);
    }

    public void setEntryValue(FieldEntry tableEntry, Object value) {
        if (tableEntry == null) {
            return;
        }
        DocumentNode field = findField(tableEntry);
        // The first branch covers a usable field, and also a column with an empty name; with an
        // empty name and no field, nothing is written.
        if ((field != null && field.getType() != FieldType.NULL) || fieldName.isEmpty()) {
            if (field != null) {
                FieldType fieldType = field.getType();
                if (!fieldSupport.isEditableInPlace(field.getPath(), fieldType)) {
                    return;
                }
                // NumberConverter may choose another stored type from the new value and the
                // field's current type before the value is written.
                fieldType = NumberConverter.resolveFieldType(value, fieldType);
                dataSink.setFieldValue(field, fieldType, value);
            }
        } else {
            FieldType fieldType = this.defaultType;
            if (null == fieldType) {
                return;
            }
            if (!fieldSupport.isEditableInPlace(fieldName, fieldType)) {
                return;
            }
            // The field is missing, so a node is built for every element of the column path. For a
            // path a.b.c, the list holds a, b and c; c is removed as the leaf name, and a and b
            // are passed as the intermediate nodes, starting at index 0.
            if (field == null) {
                List list = new ArrayList();
                column.getPath().getElements().forEach(pathElement -> list.add(new DocumentNode(pathElement.getName(), (FieldType) pathElement.getFieldType().orElse(null))));
                // An empty column path gives no leaf name, so nothing is written.
                if (list.isEmpty()) {
                    return;
                }
                DocumentNode fieldNode = (DocumentNode) list.remove(list.size() - 1);
                dataSink.setListFieldValue(tableEntry.getField(), list, 0, fieldNode.getName(), fieldType, value);
            } else {
                // The field exists but has type NULL, so the value is written to it with the
                // column's default type.
                dataSink.setFieldValue(field, fieldType, value);
            }
        }
    }

    @Override
    public void setValue(Object element, Object value) {
        setEntryValue((FieldEntry) element, value);
    }

    @Override
    public Object getValue(Object element) {
        return getEntryValue((FieldEntry) element);
    }

    @Override
    public boolean canEdit(Object element) {
        return canEditEntry((FieldEntry) element);
    }

    @Override
    public CellEditor createEditor(Object element, Composite composite) {
        return createCellEditor((FieldEntry) element, composite);
    }

}
