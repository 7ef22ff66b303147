/*
 * Labels field-tree entries: a DocumentNode is shown by its path, and null or any other element
 * shows as an empty string.
 */
package t3.utils.gui.dialog;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import app.utils.document.DocumentNode;

class TextLabelProvider extends ColumnLabelProvider
{
    final OrderedFieldChooserDialog owner;

    TextLabelProvider( OrderedFieldChooserDialog owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public String getText( Object element )
    {
        if (element == null || !(element instanceof DocumentNode))
        {
            return "";
        }
        else
        {
            DocumentNode child = (DocumentNode) element;
            return child.getPath();
        }
    }
}
