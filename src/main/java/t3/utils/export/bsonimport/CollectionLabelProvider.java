/*
 * Renders the target-collection column: the cell shows the entry's collection name, and the
 * tooltip names the collection and tells the user a click changes it.
 */
package t3.utils.export.bsonimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class CollectionLabelProvider extends ColumnLabelProvider {


    @Override
    public String getText(Object element) {
        return ((DatabaseEntry) element).getCollection();
    }

    @Override
    public String getToolTipText(Object element) {
        return "Will be inserted in collection '" + ((DatabaseEntry) element).getCollection() + "'\n\nClick to change";
    }
}
