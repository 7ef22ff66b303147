/*
 * Column editing support that passes each edit request to a subclass callback instead of opening a
 * cell editor.
 */
package t3.utils.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

public abstract class CallbackEditingSupport extends EditingSupport {

    public CallbackEditingSupport(ColumnViewer viewer) {
        super(viewer);
    }

    protected abstract void beginEdit(Object element);

    @Override
    protected CellEditor getCellEditor(Object element) {
        // beginEdit runs each time the viewer asks for an editor; returning null means no inline
        // editor is shown, and canEdit lets every element trigger it.
        beginEdit(element);
        return null;
    }

    @Override
    protected boolean canEdit(Object element) {
        return true;
    }

    @Override
    protected Object getValue(Object o) {
        return null;
    }

    @Override
    protected void setValue(Object o, Object o1) {

    }
}
