/*
 * Edits the leaf values of document nodes in the docs tree. canEdit admits null fields and any
 * leaf the validator accepts; getCellEditor builds an editor for the field's type; getValue and
 * setValue move values between node and editor. editedType is shared state: getCellEditor records
 * the type it built an editor for, and getValue and setValue rely on it for null fields, so they
 * expect getCellEditor to have run for the same element first.
 */
package t3.utils.docsview.editing;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TreeViewer;

import app.utils.ValueAdapter;
import app.utils.docsview.DocsTreeView;
import t3.utils.docsview.editing.converters.NumberConverter;
import app.utils.document.ArrayNode;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectNode;

public class PropertyEditingSupport extends EditingSupport {
    protected final DocsTreeView docsView;
    protected final TreeViewer treeViewer;
    protected final ValueAdapter validator;
    protected final EditorFactory editorFactory;
    /**
     * Type of the last editor built by getCellEditor; stays null until the first call.
     */
    protected FieldType editedType=null;

    public PropertyEditingSupport(DocsTreeView docsView, ValueAdapter validator,
                                  EditorFactory editorFactory) {
        super(docsView.getTreeViewer());
        this.docsView =docsView;
        this.treeViewer=docsView.getTreeViewer();
        this.validator=validator;
        this.editorFactory=editorFactory;
    }

    protected CellEditor getCellEditor(Object element) {
        if (!(element instanceof DocumentNode)) return null;
        DocumentNode field=(DocumentNode)element;
        if (field.getType()== FieldType.NULL) {
            // A null field has no type of its own, so it is given the type the document's
            // mostCommonType reports for its path. STRING is used instead when the validator won't
            // edit that type in place.
            FieldType type= docsView.getDocument().mostCommonType(field.getPath());
            if (!validator.isEditableInPlace(field.getPath(), type))
                type=FieldType.STRING;
            editedType=type;
            return editorFactory.createCellEditor(type, treeViewer.getTree());
        }
        // Typed fields are checked against the validator by name, while the null branch above
        // checks by path.
        if (!validator.isEditableInPlace(field.getName(), field.getType())) return null;
        editedType=field.getType();
        return editorFactory.createCellEditor(field.getType(), treeViewer.getTree());
    }

    protected boolean canEdit(Object element) {
        if (docsView.isReadOnly()) return false;
        if (element instanceof ObjectNode) return false;
        if (element instanceof ArrayNode) return false;
        if (element instanceof DocumentNode) {
            DocumentNode field=(DocumentNode)element;
            if (field.isMarked()) return false;
            // Null fields are always accepted here; their editor type is settled later in
            // getCellEditor.
            if (field.getType()==FieldType.NULL) return true;
            return validator.isEditableInPlace(field.getName(), field.getType());
        }
        return false;
    }

    protected Object getValue(Object element) {
        // A non-node gets an empty string rather than null.
        if (!(element instanceof DocumentNode)) return "";
        DocumentNode field=(DocumentNode)element;
        Object value=field.getValue();
        if (null==value||field.getType()==FieldType.NULL) {
            // A null field shows the validator's default for editedType instead of an empty cell.
            return validator.getDefaultValue(editedType);
        }
        return value;
    }

    protected void setValue(Object element, Object value) {
        if (!(element instanceof DocumentNode)) return;
        DocumentNode field=(DocumentNode)element;
        FieldType type=field.getType();
        if (type==FieldType.NULL) {
            // Writing a null field with editedType gives it the type its editor was built for.
            docsView.setFieldValue(field, editedType, value);
        } else {
            if (!validator.isEditableInPlace(field.getName(), type)) return;
            // For numeric types, the stored type may change to one that fits the entered number
            // exactly. Non-numeric types pass through unchanged.
            type = NumberConverter.resolveFieldType(value, type);
            docsView.setFieldValue(field, type, value);
        }
    }
}
