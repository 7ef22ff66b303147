/*
 * Shows each DatabaseEntry by its database name, with a tooltip that names the target database and
 * offers a click to change it.
 */
package t3.utils.export.bsonimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class DatabaseLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object entry) {
        return ((DatabaseEntry) entry).getDatabase();
    }

    @Override
    public String getToolTipText(Object entry) {
        return "Will be inserted in database '" + ((DatabaseEntry) entry).getDatabase() + "'\n\nClick to change";
    }
}
