/*
 * Text editing support for a field's numeric index value. A node's value is shown as a string, and
 * a value is written back only when the new text parses as an integer.
 */
package t3.dataman.index;

import org.eclipse.jface.viewers.TableViewer;

import t3.utils.ui.TextEditingSupport;

/**
 * EditingSupport for editing the value for a (key) field.
 *
 */
public class IndexValueEditingSupport
    extends TextEditingSupport
{
    public IndexValueEditingSupport(TableViewer viewer)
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

        Object value = ((app.utils.document.DocumentNode)o).getValue();

        // A node with no value is shown as an empty cell instead of the text "null".
        if (value == null) {
            return "";
        }

        return value.toString();
    }

    @Override
    protected void setValue(Object o, Object value)
    {
        if (!(o instanceof app.utils.document.DocumentNode)) {
            return;
        }

        // Writes are ignored unless the new value is a String that parses as an int. For example,
        // "-1" stores the Integer -1, while "desc" leaves the node unchanged and skips the viewer
        // update.
        if (!(value instanceof String)) {
            return;
        }

        int intValue;

        try {
            intValue = Integer.parseInt((String)value);
        }
        catch (NumberFormatException e) {
            return;
        }

        ((app.utils.document.DocumentNode)o).setValue(intValue);

        getViewer().update(o, null);
    }
}
