/*
 * Editing support that turns off in-place editing for a column. Because canEdit always returns
 * false, the viewer never asks for an editor; getCellEditor and getValue return null, and setValue
 * ignores its input.
 */
package t3.utils.docsview.editing;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

public class ReadOnlyEditingSupport extends EditingSupport {

    public ReadOnlyEditingSupport(ColumnViewer viewer) {
        super(viewer);
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return null;
    }

    @Override
    protected boolean canEdit(Object element) {
        return false;
    }

    @Override
    protected Object getValue(Object element) {
        return null;
    }

    @Override
    protected void setValue(Object element, Object value) {
    }

}
