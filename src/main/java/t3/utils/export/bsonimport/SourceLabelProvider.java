/*
 * Renders the source column from the source's display name. The tooltip adds the target as
 * database.collection and the mode, so "shop" and "orders" give 'shop.orders', and an empty
 * database gives '.orders'.
 */
package t3.utils.export.bsonimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class SourceLabelProvider extends ColumnLabelProvider {


    @Override
    public String getText(Object element) {
        DatabaseEntry entry = (DatabaseEntry) element;
        return entry.getSource().displayName();
    }

    @Override
    public String getToolTipText(Object element) {
        DatabaseEntry entry = (DatabaseEntry) element;
        return entry.getSource().displayName() + "\n\nImport in '" + entry.getDatabase() + "." + entry.getCollection() + "'\n\nInsertion mode: "+ entry.getMode();
    }

}
