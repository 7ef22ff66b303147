/*
 * Selection handler that calls the owning GridFsView's refresh each time the widget it is attached
 * to is selected.
 */
package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener3 extends SelectionAdapter
{

    final GridFsView owner;


    RefreshListener3(GridFsView owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.refresh();
    }
}
