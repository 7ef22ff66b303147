/*
 * Cell editing support that lets the name of a DocumentNode row be edited as text. Rows of any
 * other type are not editable, read as an empty string, and ignore writes.
 */
package t3.dataman.index;

import org.eclipse.jface.viewers.TableViewer;

import t3.utils.ui.TextEditingSupport;

/**
 * EditingSupport for editing a field name.
 *
 */
public class DocumentNameEditor
    extends TextEditingSupport
{
    public DocumentNameEditor(TableViewer viewer)
    {
        super(viewer);
    }

    @Override
    protected boolean canEdit(Object o)
    {
        if (!(o instanceof app.utils.document.DocumentNode)) {
            return false;
        }

        return true;
    }

    @Override
    protected Object getValue(Object o)
    {
        if (!(o instanceof app.utils.document.DocumentNode)) {
            return "";
        }

        return ((app.utils.document.DocumentNode)o).getName();
    }

    @Override
    protected void setValue(Object o, Object value)
    {
        if (!(o instanceof app.utils.document.DocumentNode)) {
            return;
        }

        ((app.utils.document.DocumentNode)o).setName(String.valueOf(value));

        // Updates the viewer so the row shows the new name; the non-null value is first converted
        // with String.valueOf.
        getViewer().update(o, null);
    }
}
