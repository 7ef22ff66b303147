package t3.dataman.filter.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Reloads the owner's data when its control is selected.
 */
class RefreshListener3 extends SelectionAdapter
{

    final DataSource owner;


    RefreshListener3(DataSource owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        owner.refresh();
    }
}
