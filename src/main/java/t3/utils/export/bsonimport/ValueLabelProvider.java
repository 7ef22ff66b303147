/*
 * Label provider that shows the row's source through toString for both the cell text and the
 * tooltip; its private constructor allows instances only from inside this class.
 */
package t3.utils.export.bsonimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ValueLabelProvider extends ColumnLabelProvider {

    private ValueLabelProvider() {

    }



    @Override
    public String getText(Object element) {
        return ((DatabaseEntry) element).getSource().toString();
    }

    @Override
    public String getToolTipText(Object element) {
        return ((DatabaseEntry) element).getSource().toString();
    }
}
