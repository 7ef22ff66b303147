/*
 * Selection handler for a table column that calls the owning view's sortByColumn with that column
 * on each click. It always passes SortField.NAME as the sort field, whichever column it is
 * attached to.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class SortColumnListener extends SelectionAdapter
{

    final GridFsView owner;

    final TableColumn column;


    SortColumnListener(GridFsView owner, TableColumn column)
    {
        this.owner = owner;
        this.column = column;
    }

    @Override
    public void widgetSelected(SelectionEvent event)
    {
        owner.sortByColumn(column, t3.utils.gridfs.model.SortField.NAME);
    }
}
