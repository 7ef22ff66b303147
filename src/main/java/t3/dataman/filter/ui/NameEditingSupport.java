/*
 * Makes the name column editable in place: every row opens a string cell editor loaded with the
 * current name, and the new value is handed to the view's renameItem.
 */
package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;

import t3.utils.docsview.editing.EditorFactory;
import app.utils.document.FieldType;
import t3.utils.gridfs.model.DocumentItem;

public class NameEditingSupport extends EditingSupport {
    protected final GridFsView view;
    protected final TableViewer viewer;
    protected final EditorFactory editorFactory;

    public NameEditingSupport(final GridFsView view, final TableViewer viewer, final EditorFactory editorFactory) {
        super(viewer);
        this.view = view;
        this.viewer = viewer;
        this.editorFactory = editorFactory;
    }

    @Override
    protected CellEditor getCellEditor(final Object element) {
        // Always asks the factory for a STRING editor on the viewer's table, whatever the element.
        return editorFactory.createCellEditor(FieldType.STRING, viewer.getTable());
    }

    @Override
    protected boolean canEdit(final Object element) {
        return true;
    }

    @Override
    protected Object getValue(final Object element) {
        // Null and non-item elements open the editor with an empty string.
        if (element == null) {
            return "";
        }

        if (element instanceof DocumentItem) {
            return ((DocumentItem) element).getName();
        }
        return "";
    }

    @Override
    protected void setValue(final Object element, final Object value) {
        if (element == null) {
            return;
        }

        if (element instanceof DocumentItem) {
            // Null and non-item elements are ignored; for items, the edited value is cast to
            // String and the rename itself is left to the view.
            view.renameItem((DocumentItem) element, (String) value);
        }
    }
}
