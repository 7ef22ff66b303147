/*
 * Renders the name column: document items show their name, other elements show an empty string,
 * and every row shows the view's shared itemImage.
 */
package t3.dataman.filter.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

class NameLabelProvider extends ColumnLabelProvider
{
    final GridFsView owner;

    NameLabelProvider(GridFsView owner)
    {
        this.owner = owner;
    }

    @Override
    public String getText(Object element)
    {
        if (element instanceof t3.utils.gridfs.model.DocumentItem) {
            final t3.utils.gridfs.model.DocumentItem docItem = (t3.utils.gridfs.model.DocumentItem)element;
            return docItem.getName();
        }
        else {
            return "";
        }
    }

    @Override
    public Image getImage(Object element)
    {
        // This image is returned even for elements that are not document items.
        return owner.itemImage;
    }
}
