/*
 * Renders the insertion-mode column: the cell shows the mode's long description, while the tooltip
 * shows the mode's toString form plus a hint that a click changes it.
 */
package t3.utils.export.bsonimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class InsertionModeLabelProvider extends ColumnLabelProvider {


    @Override
    public String getText(Object element) {
        DatabaseEntry entry = (DatabaseEntry) element;

        return entry.getMode().toLongDescription();
    }

    @Override
    public String getToolTipText(Object element) {
        DatabaseEntry entry = (DatabaseEntry) element;
        return "Mode: '" + entry.getMode() + "'\n\nClick to change";
    }
}
