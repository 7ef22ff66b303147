/*
 * Editing support that gives every element of a table or tree column the same text cell editor,
 * created once on the viewer's control. Subclasses supply getValue and setValue and can override
 * textEditor to choose an editor per element.
 */
package t3.utils.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;

public abstract class TextEditingSupport extends EditingSupport {

    private final TextCellEditor editor;

    public TextEditingSupport(ColumnViewer viewer, Composite composite) {
        super(viewer);
        // The editor's parent is the composite passed in; the table and tree constructors pass the
        // viewer's own control.
        editor = new TextCellEditor(composite);
    }

    public TextEditingSupport(TableViewer viewer) {
        this(viewer, viewer.getTable());
    }

    public TextEditingSupport(TreeViewer viewer) {
        this(viewer, viewer.getTree());
    }

    /**
     * Hook that returns the one shared editor for every element by default.
     */
    protected TextCellEditor textEditor(Object element) {
        return editor;
    }

    @Override
    protected boolean canEdit(Object element) {
        return true;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return textEditor(element);
    }
}
