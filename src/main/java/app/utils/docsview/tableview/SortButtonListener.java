package app.utils.docsview.tableview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Only scrolls back to the current row; the sort order is left unchanged.
 */
class SortButtonListener extends SelectionAdapter
{
    final TableViewMenuListener view;

    SortButtonListener (final TableViewMenuListener view)
    {
        this.view = view;
    }

    @Override
    public void widgetSelected (SelectionEvent e)
    {
        view.docsView.scrollToCurrent ();
    }
}
